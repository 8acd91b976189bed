/*
 * Holds only a list of Contacts under result, with no state field. A body without result makes
 * getResult() return null.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;
import com.xc.app.two_two_two.ui.entity.Contacts;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;@HttpResponse(parser = BaseParser.class)
public class ContactsLastNameResponse {

    private List<Contacts> result;

    public List<Contacts> getResult() {
        return result;
    }

    public void setResult(List<Contacts> result) {
        this.result = result;
    }
}
