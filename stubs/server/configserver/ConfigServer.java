// Stand-in for the app's config server, which cannot be reached here; not part of the app. It
// serves the files beside it (AppLiveData.json, AdsData.json, Category.json) by name on 127.0.0.1
// at an ephemeral port, and points the app's setting "config.server.url" at itself.
package configserver;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class ConfigServer {
    public static MockWebServer start() throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                File file = new File("stubs/server/configserver", request.getRequestUrl().pathSegments().get(request.getRequestUrl().pathSize() - 1));
                try {
                    return new MockResponse().setHeader("Content-Type", "application/json").setBody(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(404);
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("config.server.url", server.url("/CS/ALD/16/").toString());
        return server;
    }
}
