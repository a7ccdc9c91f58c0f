/*
 * Tests the ISP lookup of IspInfoManager against a local HTTP server that serves the body field on
 * /api/ispinfo, with the system property read by the NetworkTestConfig stub pointing at that
 * server. A full JSON answer must give a successful IspInfo, with its fields copied and trimmed,
 * that is cached under its BSSID. An empty answer must give an unsuccessful result that is not
 * cached. A null WifiInfo must leave the cache as it is, and lastIspInfo must stay null
 * throughout.
 */
package com.startapp.networkTest.isp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.startapp.networkTest.data.IspInfo;
import com.startapp.networkTest.data.WifiInfo;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class IspInfoManagerTest {

    private HttpServer server;
    private String body;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/ispinfo", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // With HttpExchange, a length of -1 means no body at all, while 0 would mean a chunked
            // body, so an empty body needs the -1.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("networktest.webapi.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Clears the property so that later tests fall back to the stub's default of an empty URL.
        System.clearProperty("networktest.webapi.url");
    }

    private static WifiInfo wifi(String bssid) {
        WifiInfo wifiInfo = new WifiInfo();
        wifiInfo.WifiBSSID_Full = bssid;
        return wifiInfo;
    }

    @Test
    public void lookupFillsTheInfoAndCachesItPerBssidWhileAnEmptyBodyLeavesTheCache() {
        IspInfoManager manager = new IspInfoManager();
        body = "{\"AutonomousSystemNumber\":\"AS64500\",\"AutonomousSystemOrganization\":\" Example Net \","
                + "\"IpAddress\":\"192.0.2.7\",\"IspName\":\"Example ISP\"}";

        IspInfo info = manager.getIspInfo(wifi("aa:bb"));

        assertTrue(info.SuccessfulIspLookup);
        assertEquals("AS64500", info.AutonomousSystemNumber);
        // The server sends " Example Net " with spaces at both ends, so the lookup must trim the
        // value.
        assertEquals("Example Net", info.AutonomousSystemOrganization);
        assertEquals("192.0.2.7", info.IpAddress);
        assertEquals("Example ISP", info.IspName);
        // The JSON has no such field, so it keeps the IspInfo default of "".
        assertEquals("", info.IspOrganizationalName);
        assertSame(info, manager.ispInfoByBssid.get("aa:bb"));
        assertNull(manager.lastIspInfo);

        body = "";
        IspInfo empty = manager.getIspInfo(wifi("cc:dd"));
        manager.getIspInfo(null);

        assertFalse(empty.SuccessfulIspLookup);
        // The cache still holds one entry, so neither the failed lookup for cc:dd nor the null
        // call added one.
        assertEquals(1, manager.ispInfoByBssid.size());
        assertSame(info, manager.ispInfoByBssid.get("aa:bb"));
        assertNull(manager.lastIspInfo);
    }
}
