/*
 * Looks up ISP details for the current connection from a web API endpoint and caches successful
 * results. The results are keyed by the Wi-Fi access point's BSSID, or stored as the latest result
 * when no Wi-Fi info is passed. One lazily created shared instance holds that cache. getIspInfo
 * sends a GET request, parses the JSON body, normalizes each field and marks the lookup as
 * successful.
 */
package com.startapp.networkTest.isp;

import com.startapp.common.parser.JsonParser;
import com.startapp.networkTest.NetworkTestConfig;
import com.startapp.networkTest.data.IspInfo;
import com.startapp.networkTest.data.WifiInfo;
import com.startapp.networkTest.net.WebApiClient;
import com.startapp.networkTest.utils.StringUtils;
import com.startapp.sdk.network.http.HttpResponse;

import java.io.IOException;
import java.util.HashMap;

public class IspInfoManager {

    public static IspInfoManager instance;

    public boolean busy = false;
    public boolean enabled = false;
    public HashMap<String, IspInfo> ispInfoByBssid = new HashMap<>();
    public IspInfo lastIspInfo;

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static IspInfoManager getInstance() {
        if (instance == null) {
            instance = new IspInfoManager();
        }
        return instance;
    }

    ///////////////////////////////////////////////////
    //
    //  Public Methods
    //
    ///////////////////////////////////////////////////

    public final IspInfo getIspInfo(WifiInfo wifiInfo) {
        // The result starts as a fresh object, so an empty body, an unparsable body or an
        // IOException still returns a non-null IspInfo that is not marked successful.
        IspInfo ispInfo = new IspInfo();
        try {
            // The endpoint name is appended directly to the configured base URL, so that base must
            // supply any trailing separator.
            String url = NetworkTestConfig.getInstance().getWebApiUrl() + "ispinfo";
            HttpResponse res = WebApiClient.sendRequest(WebApiClient.RequestMethod.GET, url);
            if (res.body.length() > 0) {
                IspResponse ispResponse = JsonParser.parse(res.body, IspResponse.class);
                if (ispResponse != null) {
                    ispInfo.AutonomousSystemNumber = StringUtils.normalize(ispResponse.AutonomousSystemNumber);
                    ispInfo.AutonomousSystemOrganization = StringUtils.normalize(ispResponse.AutonomousSystemOrganization);
                    ispInfo.IpAddress = StringUtils.normalize(ispResponse.IpAddress);
                    ispInfo.IspName = StringUtils.normalize(ispResponse.IspName);
                    ispInfo.IspOrganizationalName = StringUtils.normalize(ispResponse.IspOrganizationalName);
                    ispInfo.SuccessfulIspLookup = true;

                    if (wifiInfo != null) {
                        // Map writes are guarded by the map's own lock, and a newer result for the
                        // same BSSID replaces the older one.
                        synchronized (ispInfoByBssid) {
                            ispInfoByBssid.put(wifiInfo.WifiBSSID_Full, ispInfo);
                        }
                    } else {
                        // Only lookups made without Wi-Fi info update this field.
                        lastIspInfo = ispInfo;
                    }
                }
            }
        } catch (IOException e) {
            new StringBuilder("getIspInfo: ").append(e.getMessage());
        }

        return ispInfo;
    }
}
