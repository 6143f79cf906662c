// Stand-in for UMP's FormError (consent SDK): the type only.
package com.google.android.ump;

public class FormError {
    FormError() {
    }
}
