package stubserver;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ApiServerTest {

    private static JSONObject call(String method, String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A call carrying a token the server never issued is refused; the issued one is served. */
    @Test
    public void onlyIssuedTokensAreServed() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            String api = "http://127.0.0.1:" + server.port() + "/gov_app/";
            String token = call("POST", api + "account/login").getString("token");
            JSONObject menus = call("GET", api + "menu?pid=0&token=" + token);
            assertEquals(200, menus.getInt("code"));
            assertEquals(6, menus.getJSONArray("data").length());
            assertEquals(401, call("GET", api + "menu?pid=0&token=x" + token).getInt("code"));
        } finally {
            server.stop();
        }
    }
}
