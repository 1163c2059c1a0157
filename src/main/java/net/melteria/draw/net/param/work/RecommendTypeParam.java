/*
 * Fieldless request for the list of recommendation types: it names RecommendTypesResult as its
 * result class, decrypts its endpoint path on every url() call and returns a fixed request code.
 */
package net.melteria.draw.net.param.work;

import net.melteria.draw.model.result.RecommendTypesResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.crypto.StringCipher;

public class RecommendTypeParam implements IParam {
    @Override
    public Class<? extends ResultBase> clazz() {
        return RecommendTypesResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSxYfEwJBEwQEIhUCAQkMFQ8NOg0RFQM=");
    }

    @Override
    public int code() {
        return 105003;
    }

}
