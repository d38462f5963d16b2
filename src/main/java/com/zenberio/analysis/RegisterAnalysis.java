/*
 * Adds nothing of its own, so all of its behaviour comes from DefaultHandler.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.utils.DefaultHandler;

public class RegisterAnalysis extends DefaultHandler {
}
