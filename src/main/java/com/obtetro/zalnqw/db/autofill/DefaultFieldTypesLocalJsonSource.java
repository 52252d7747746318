/*
 * Loads the bundled field types and their autofill hints from a raw JSON resource, using the
 * supplied Gson to parse them into DefaultFieldTypeWithHints objects. One instance is created
 * lazily with double-checked locking and then reused. Each getDefaultFieldTypes call opens and
 * parses the resource again.
 */
package com.obtetro.zalnqw.db.autofill;

import android.content.res.Resources;

import androidx.annotation.Keep;

import authenticator.passkey.two.factor.authentication.otp.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Reads the bundled autofill field types (res/raw/default_field_types.json) with Gson.
 */
@Keep
public final class DefaultFieldTypesLocalJsonSource implements DefaultFieldTypesSource {
    private static volatile DefaultFieldTypesLocalJsonSource instance;

    private final Resources resources;
    private final Gson gson;

    private DefaultFieldTypesLocalJsonSource(Resources resources, Gson gson) {
        this.resources = resources;
        this.gson = gson;
    }

    /**
     * The first call's Resources and Gson are kept, and later arguments are ignored. The volatile
     * field lets the unlocked null check see a fully built instance.
     */
    public static DefaultFieldTypesLocalJsonSource getInstance(Resources resources, Gson gson) {
        if (instance == null) {
            synchronized (DefaultFieldTypesLocalJsonSource.class) {
                if (instance == null) {
                    instance = new DefaultFieldTypesLocalJsonSource(resources, gson);
                }
            }
        }
        return instance;
    }

    /**
     * Null when the resource cannot be read.
     */
    @Override
    public List<DefaultFieldTypeWithHints> getDefaultFieldTypes() {
        // Gson needs the element type at runtime, which a plain List.class loses to erasure.
        Type type = TypeToken.getParameterized(List.class, DefaultFieldTypeWithHints.class).getType();
        try (Reader reader = new InputStreamReader(resources.openRawResource(R.raw.default_field_types), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, type);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
