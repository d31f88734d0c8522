// Stands in for the security-guard SDK's plug-in entry object (the SDK and its plug-ins are not here).
package com.alibaba.wireless.security.open.initialize;

public interface ISecurityGuardPlugin {
}
