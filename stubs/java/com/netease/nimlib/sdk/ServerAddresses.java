// Stand-in for the NetEase NIM SDK's ServerAddresses (private-deployment addresses); the app only
// names the type as a return value, so it holds nothing.
package com.netease.nimlib.sdk;

public class ServerAddresses {
}
