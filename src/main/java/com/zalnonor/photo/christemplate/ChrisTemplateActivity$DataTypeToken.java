package com.zalnonor.photo.christemplate;

import com.google.gson.reflect.TypeToken;
import com.zalnonor.photo.christemplate.model.Data;

/**
 * Carries the generic type Data so Gson can build it from config.json.
 */
public final class ChrisTemplateActivity$DataTypeToken extends TypeToken<Data> {
}
