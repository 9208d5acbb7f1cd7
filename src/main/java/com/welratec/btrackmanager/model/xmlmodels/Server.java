package com.welratec.btrackmanager.model.xmlmodels;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;

/**
 * The server element of the streaming server's stat document:
 * server/application(name, live/stream*). Unknown elements are ignored.
 */
@Root(name = "server", strict = false)
public class Server {

    /**
     * Null when the server has no application element.
     */
    @ElementList(entry = "application", inline = true, required = false)
    private ArrayList<Application> application;

    public ArrayList<Application> getApplication() {
        return application;
    }

    /**
     * One application, for example the one named "live".
     */
    @Root(name = "application", strict = false)
    public static class Application {
        @Element(name = "name", required = false)
        private String name;
        @Element(name = "live", required = false)
        private Live live;

        public String getName() {
            return name;
        }

        public Live getLive() {
            return live;
        }
    }

    /**
     * The streams of an application. stream is null when there is none.
     */
    @Root(name = "live", strict = false)
    public static class Live {
        @ElementList(entry = "stream", inline = true, required = false)
        private ArrayList<Stream> stream;

        public ArrayList<Stream> getStream() {
            return stream;
        }
    }
}
