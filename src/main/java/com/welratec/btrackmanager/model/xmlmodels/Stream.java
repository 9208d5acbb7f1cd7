package com.welratec.btrackmanager.model.xmlmodels;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One stream of the stat document. The server writes an empty active element only while the
 * stream is live, so a null getActive() means inactive.
 */
@Root(name = "stream", strict = false)
public class Stream {

    @Element(name = "name", required = false)
    private String name;
    /**
     * An element type rather than String: Simple XML reads an empty element into a String as
     * null, but creates an object for it.
     */
    @Element(name = "active", required = false)
    private Active active;

    public String getName() {
        return name;
    }

    public Active getActive() {
        return active;
    }

    /**
     * The empty active marker; it has no content.
     */
    @Root(name = "active", strict = false)
    public static class Active {
    }
}
