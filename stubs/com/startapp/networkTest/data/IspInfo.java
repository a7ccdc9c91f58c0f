// Stand-in for the StartApp SDK's network-test data (com.startapp:inapp-sdk 4.x): the result of an
// ISP lookup.
package com.startapp.networkTest.data;

public class IspInfo {
    public String AutonomousSystemNumber = "";
    public String AutonomousSystemOrganization = "";
    public String IpAddress = "";
    public String IspName = "";
    public String IspOrganizationalName = "";
    public boolean SuccessfulIspLookup = false;
}
