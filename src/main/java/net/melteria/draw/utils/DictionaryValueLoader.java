package net.melteria.draw.utils;

import net.melteria.draw.common.Dictionary;

import update.model.RequestParams;

public class DictionaryValueLoader extends task.TextTask {

    @Override
    protected String fetchDictionaryValue(RequestParams data) throws Exception {
        String value = Dictionary.dictionary.getValue();
        return value == null ? "" : value;
    }

    @Override
    protected boolean shouldSkip() {
        return false;
    }
}
