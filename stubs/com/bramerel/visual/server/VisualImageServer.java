/*
 * Stand-in for the maker's visual image server, which can't be had here. It answers
 * POST /vis/graphql, the BuildingVisualImages query and no other, with the sequences of the building
 * named by variables.key, read from a JSON data file that maps building ids to their sequences
 * (buildings.json beside this file). An unknown building gets a null building, as GraphQL answers
 * for what it can't find, and a body it can't read a 400.
 *
 * Run: java -cp <classes and gson> com.bramerel.visual.server.VisualImageServer <port> <data file>
 */
package com.bramerel.visual.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class VisualImageServer {

    private final HttpServer server;
    private final JsonObject buildings;

    public VisualImageServer(int port, Path dataFile) throws IOException {
        buildings = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/vis/graphql", this::answer);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            String buildingId;
            try {
                JsonObject request = JsonParser.parseReader(
                        new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                if (!request.get("query").getAsString().startsWith("query BuildingVisualImages")) {
                    throw new IllegalArgumentException("this server answers BuildingVisualImages only");
                }
                buildingId = request.getAsJsonObject("variables").get("key").getAsString();
            } catch (RuntimeException e) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            JsonElement sequences = buildings.has(buildingId) ? buildings.get(buildingId) : JsonNull.INSTANCE;
            JsonObject data = new JsonObject();
            data.add("building", sequences);
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        new VisualImageServer(Integer.parseInt(args[0]), Paths.get(args[1])).start();
    }
}
