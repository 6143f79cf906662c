/*
 * Subscription purchase screen for a single "monthly" product. On creation it registers itself as
 * listener on a billing life cycle object taken from the application, then either sends a product
 * details query through that object's client or calls create() when no client exists yet. The buy
 * button starts a billing flow once productDetails is set. The restore button shows a loading
 * dialog and asks for a purchase refresh, and showRestoreResult closes that attempt. Policy links
 * open a PolicyFragment over the screen, which back navigation pops first, and onDestroy detaches
 * the listener.
 */
package com.zalnonor.photo.inapppurchase;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.photo.util.PhotoUtils;
import app.photo.util.PolicyFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.MyApplication;

import purchase.PurchaseListener;

import java.util.ArrayList;

public class ChristmasPurchaseActivity extends AppCompatActivity implements PurchaseListener
{
    public static final int INITIAL_STATE = 0;
    public ProgressBar progressBar;
    public LinearLayout buyNowLayout;
    public TextView buyTitle;
    public LinearLayout premiumLayout;
    public BillingClientLifeCycle billingLifeCycle;
    /**
     * Stays null until product details are stored here; until then, clicks on the buy button do
     * nothing.
     */
    public ProductDetails productDetails;

    /**
     * Dismisses the loading dialog opened by the restore click. On success it reports RESULT_OK to
     * the caller and closes the screen; otherwise the screen stays open and a toast is shown.
     */
    public void showRestoreResult(boolean isSubscribed) {
        PhotoUtils.dismissLoading();
        if (isSubscribed) {
            PhotoUtils.showMessageToast(this, getString(R.string.restoresuccess));
            setResult(RESULT_OK);
            finish();
        } else {
            PhotoUtils.showMessageToast(this, getString(R.string.not_purchase));
        }
    }

    /**
     * While a policy fragment fills fl_fragment, back only pops it, so the purchase screen stays
     * open; the back arrow goes through this same path.
     */
    public void onBackPressed() {
        if (getSupportFragmentManager().findFragmentById( R.id.fl_fragment) != null) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chris_purchaseactivity);

        buyNowLayout = (LinearLayout) findViewById(R.id.llbuynow);
        TextView restoreText = (TextView) findViewById(R.id.txt_restore);
        buyTitle = (TextView) findViewById(R.id.buy_title);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        premiumLayout = (LinearLayout) findViewById(R.id.llpremium);

        findViewById(R.id.imgBack).setOnClickListener(v -> onBackPressed());
        // The billing object comes from the application, so it can outlive this activity.
        billingLifeCycle = MyApplication.instance.getBillingClientLifeCycle(this);

        buyNowLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (productDetails != null) {
                    String offerToken = "";
                    // A subscription needs an offer token, and the first offer's token is used;
                    // for any other product type the token stays empty.
                    if (productDetails.getProductType().equals("subs")) {
                        offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                    }
                    ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                    productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(offerToken)
                            .build()
                    );
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
                    // One billing flow is launched for this single product.
                    BillingResult billingResult = billingLifeCycle.launchBillingFlow( ChristmasPurchaseActivity.this, billingFlowParams);
                    int responseCode = billingResult.getResponseCode();
                }
            }
        });

        restoreText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // showRestoreResult or onDestroy closes the loading dialog.
                PhotoUtils.showLoading(ChristmasPurchaseActivity.this);
                billingLifeCycle.refreshPurchases(true);
            }
        });
        // The product list is reset and this screen is set as listener before the query is sent,
        // so the asynchronous response is delivered here.
        billingLifeCycle.productDetailsList = new ArrayList<>();
        billingLifeCycle.listener = ChristmasPurchaseActivity.this;
        ArrayList arrayList = new ArrayList();
        // Only one product is requested: id "monthly" of type "subs".
        arrayList.add(QueryProductDetailsParams.Product.newBuilder().setProductId("monthly").setProductType("subs").build());

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(arrayList).build();
        Log.i("BillingLifecycle", "querySkuDetailsAsync");

        BillingClient billingClient = billingLifeCycle.billingClient;
        if (billingClient != null) {
            // The lifecycle object receives the product details response itself.
            billingClient.queryProductDetailsAsync( queryProductDetailsParams, billingLifeCycle);
        } else {
            // With no client yet, create() is called and no query is sent from this method.
            billingLifeCycle.create();
        }

        String string = getResources().getString(R.string.privacy_bottom);
        String substring2 = getResources().getString(R.string.privacypolicy);
        String substring3 = getResources().getString(R.string.termsofservice);
        SpannableString spannableString = new SpannableString(string + " " + substring2 + " & " + substring3);

        // Both spans open a PolicyFragment in the overlay container, each with its own page and
        // title.
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                PolicyFragment policyFragment = new PolicyFragment();
                policyFragment.url = "http://photoeditor.example/privacy_policy/cpe/privacy_policy.html";
                policyFragment.title = "Privacy Policy";
                showFragment(policyFragment);
            }

            // Draws the link yellow and underlined on top of the default span styling.
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState( textPaint);
                textPaint.setColor(Color.YELLOW);
                textPaint.setUnderlineText(true);
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            public void onClick(View view) {
                PolicyFragment policyFragment = new PolicyFragment();
                policyFragment.url = "http://photoeditor.example/privacy_policy/cpe/terms_of_service.html";
                policyFragment.title = "Terms of Service";
                showFragment(policyFragment);
            }

            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState( textPaint);
                textPaint.setColor(Color.YELLOW);
                textPaint.setUnderlineText(true);
            }
        };

        // Offsets skip the single space before the first link and the " & " between the two links.
        spannableString.setSpan( clickableSpan, string.length() + 1, string.length() + 1 + substring2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Example: if privacy_bottom is "See" (3 chars) and privacypolicy is "Privacy" (7), the
        // first span covers 4 to 11, " & " fills 11 to 14, and the second span starts at 14.
        spannableString.setSpan( clickableSpan2, string.length() + 1 + substring2.length() + 3, string.length() + 1 + substring2.length() + 3 + substring3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView) findViewById(R.id.txt_privacypolicy);
        textView.setText(spannableString);
        // LinkMovementMethod is needed for taps on the spans to reach their onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Prevents a highlight flash behind a link when it is tapped.
        textView.setHighlightColor( Color.TRANSPARENT);

        // MyApplication.adsRemoved is read only once, here; nothing in this class updates the
        // premium layout later.
        if (MyApplication.adsRemoved) {
            premiumLayout.setVisibility(View.VISIBLE);
        } else {
            premiumLayout.setVisibility(View.GONE);
        }
    }

    public void onDestroy() {
        PhotoUtils.dismissLoading();
        // The life cycle outlives this screen, so it must not keep reporting to it.
        if (billingLifeCycle.listener == this) {
            billingLifeCycle.listener = null;
        }
        super.onDestroy();
    }

    /**
     * The fragment is added on top of the screen, not swapped in, and it goes on the back stack
     * under its class name, so onBackPressed can remove it with popBackStack.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(R.id.fl_fragment, fragment);
        transaction.addToBackStack( fragment.getClass().getName());
        transaction.commit();
    }
}
