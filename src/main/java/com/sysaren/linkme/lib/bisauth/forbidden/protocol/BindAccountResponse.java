/*
 * Adds nothing to PAResponse; replies parse into its inherited fields only.
 */
package com.sysaren.linkme.lib.bisauth.forbidden.protocol;

import com.sysaren.linkme.lib.bisnet.PAResponse;

public class BindAccountResponse extends PAResponse {
}
