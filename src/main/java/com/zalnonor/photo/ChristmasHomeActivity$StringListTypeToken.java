package com.zalnonor.photo;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Keeps ArrayList<String> at runtime so Gson can parse the banner URL list.
 */
public final class ChristmasHomeActivity$StringListTypeToken extends TypeToken<ArrayList<String>> {
}
