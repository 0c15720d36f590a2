package com.belbevik.testsupport;

import android.util.Xml;

import org.xml.sax.helpers.DefaultHandler;

/** Hands a server reply to a model's SAX handler as the app does (android.util.Xml.parse). */
public final class Replies {
    private Replies() {
    }

    public static <T extends DefaultHandler> T parse(String xml, T handler) throws Exception {
        Xml.parse(xml, handler);
        return handler;
    }
}
