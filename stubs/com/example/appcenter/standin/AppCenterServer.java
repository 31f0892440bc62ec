package com.example.appcenter.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the maker's app center (cross-promotion) server that APIService asks. Answers
 * GET base + package name with the file "package name.json" kept beside this one (thumbnails are
 * data: URIs), and any other name with an empty body. Files are read relative to the project
 * directory, the working directory of the tests and the start launcher.
 */
public final class AppCenterServer {

    private static final Path DATA = Paths.get("stubs", "com", "example", "appcenter", "standin");

    /**
     * Serves on a free loopback port until the process ends; returns the base URL, ending in "/".
     */
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            Path file = DATA.resolve(name + ".json");
            byte[] body = name.matches("[\\w.]+") && Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
}
