package com.alipay.publiccore.common.service.facade.model;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the public platform's models: prints the public fields.
 */
public class ToString implements Serializable {

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('{');
        for (Field f : getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            try {
                sb.append(f.getName()).append('=').append(f.get(this)).append(',');
            } catch (IllegalAccessException e) {
                // public fields are readable
            }
        }
        return sb.append('}').toString();
    }
}
