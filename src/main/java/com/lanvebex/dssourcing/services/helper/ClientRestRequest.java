/*
 * Wraps one HTTP(S) call that exchanges JSON. The constructor opens the connection, sets JSON and
 * XMLHttpRequest headers, and attaches cookies gathered by a separate preliminary GET to the same
 * URL. The caller may add headers with addProperty, then calls get, post or put, which sends the
 * request, reads the body as text and hands it to prepareResponse. The connection is held in a
 * field and sent once, so each request needs a new instance.
 */
package com.lanvebex.dssourcing.services.helper;

import jakarta.ws.rs.core.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

public class ClientRestRequest {

    private URLConnection con;
    boolean isHttps = false;

    /**
     * The constructor already makes a network round trip, because getSocialCookie issues its GET
     * before the constructor returns.
     */
    public ClientRestRequest(String url) throws IOException {
        this.con = (new URL(url)).openConnection();
        this.con.setDoOutput(true);
        isHttps = url.startsWith("https://");

        con.addRequestProperty("Content-Type", "application/json");
        con.addRequestProperty("Accept", "application/json");
        con.setRequestProperty("X-Requested-With", "XMLHttpRequest");
        con.setRequestProperty("Cookie", getSocialCookie(url));
    }

    /**
     * Collects the cookies the URL sets on a plain GET, following redirects, and returns them as
     * one Cookie header value.
     */
    private String getSocialCookie(String url)
            throws MalformedURLException, IOException, ProtocolException {

        CookieManager cookieManager = new CookieManager();
        // Installs the manager as the JVM-wide default CookieHandler, which replaces any handler
        // already set and also applies to other connections in the process.
        CookieHandler.setDefault(cookieManager);
        HttpURLConnection connection = (HttpURLConnection) new URL(url)
                .openConnection();
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        connection.setInstanceFollowRedirects(true);
        // Reading the response code sends the request, so the manager stores the cookies it sets.
        connection.getResponseCode();
        connection.disconnect();

        // Get the cookie
        List<HttpCookie> listCookie = cookieManager.getCookieStore()
                .getCookies();
        // Each cookie's text is followed by "; ", so two cookies give "a=1; b=2; " with a trailing
        // separator, and no cookies give an empty header value.
        String cookie = "";

        for (HttpCookie ck : listCookie) {
            cookie += ck.toString() + "; ";
        }

        return cookie;
    }

    /**
     * Reads the body from the input stream for 2xx codes and otherwise from the error stream, or
     * from an empty stream when the server sent none.
     */
    public Response get() throws IOException {
        HttpURLConnection httpcon = ((HttpURLConnection) this.con);
        httpcon.setRequestMethod("GET");

        BufferedReader br = null;
        // Reading the response code sends the request, so the method and all headers must be set
        // before this line.
        int responseCode = httpcon.getResponseCode();
        if (200 <= responseCode && responseCode <= 299) {
            br = new BufferedReader(new InputStreamReader(
                    httpcon.getInputStream()));
        } else {
            br = new BufferedReader(new InputStreamReader(
                    Objects.requireNonNullElse(httpcon.getErrorStream(), InputStream.nullInputStream())));
        }

        String strCurrentLine;
        String output = "";

        // Lines are rejoined with "\n" and the result is trimmed, so breaks inside the body
        // survive but the original line endings and outer whitespace do not.
        while ((strCurrentLine = br.readLine()) != null) {
            output += strCurrentLine + "\n";
        }
        br.close();

        return prepareResponse(output.trim());
    }

    /**
     * Follows the same flow as get, but first writes data as UTF-8; closing the writer ends the
     * request body before the status is read.
     */
    public Response post(String data) throws IOException {
        HttpURLConnection httpcon = ((HttpURLConnection) this.con);
        httpcon.setRequestMethod("POST");
        OutputStreamWriter out = new OutputStreamWriter(
                httpcon.getOutputStream(), StandardCharsets.UTF_8);
        out.write(data);
        out.flush();
        out.close();
        BufferedReader br = null;
        int responseCode = httpcon.getResponseCode();
        if (200 <= responseCode && responseCode <= 299) {
            br = new BufferedReader(new InputStreamReader(
                    httpcon.getInputStream()));
        } else {
            br = new BufferedReader(new InputStreamReader(
                    Objects.requireNonNullElse(httpcon.getErrorStream(), InputStream.nullInputStream())));
        }
        String strCurrentLine;
        String output = "";
        while ((strCurrentLine = br.readLine()) != null) {
            output += strCurrentLine + "\n";
        }
        br.close();
        return prepareResponse(output.trim());
    }

    public Response put(String data) throws IOException {
        HttpURLConnection httpcon = ((HttpURLConnection) this.con);
        httpcon.setRequestMethod("PUT");
        OutputStreamWriter out = new OutputStreamWriter(
                httpcon.getOutputStream(), StandardCharsets.UTF_8);
        out.write(data);
        out.flush();
        out.close();
        BufferedReader br = null;
        int responseCode = httpcon.getResponseCode();
        if (200 <= responseCode && responseCode <= 299) {
            br = new BufferedReader(new InputStreamReader(
                    httpcon.getInputStream()));
        } else {
            br = new BufferedReader(new InputStreamReader(
                    Objects.requireNonNullElse(httpcon.getErrorStream(), InputStream.nullInputStream())));
        }
        String strCurrentLine;
        String output = "";
        while ((strCurrentLine = br.readLine()) != null) {
            output += strCurrentLine + "\n";
        }
        br.close();
        return prepareResponse(output.trim());
    }

    /**
     * Has an effect only if called before get, post or put, because the headers are sent with the
     * request.
     */
    public void addProperty(String key, String value) {
        this.con.addRequestProperty(key, value);
    }

    @SuppressWarnings("resource")
    private Response prepareResponse(String output) {
        Response response = null;
        if (output == null) {
            response = Response.serverError().entity("Invalid Response").build();
        } else {
            Response.ResponseBuilder responsebuilder = Response.status(HttpURLConnection.HTTP_OK);
            responsebuilder.entity(output);
            response = responsebuilder.build();
        }
        return response;
    }
}
