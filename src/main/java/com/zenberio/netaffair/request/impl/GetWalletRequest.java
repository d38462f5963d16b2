/*
 * Declares GetWalletRequest as an empty class with no members.
 */
package com.zenberio.netaffair.request.impl;

public class GetWalletRequest {
}
