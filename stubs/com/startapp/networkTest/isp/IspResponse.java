// Stand-in for the StartApp SDK's network-test data (com.startapp:inapp-sdk 4.x): the web API's
// answer to an ISP lookup, as its JSON names it.
package com.startapp.networkTest.isp;

public class IspResponse {
    public String AutonomousSystemNumber;
    public String AutonomousSystemOrganization;
    public String IpAddress;
    public String IspName;
    public String IspOrganizationalName;
}
