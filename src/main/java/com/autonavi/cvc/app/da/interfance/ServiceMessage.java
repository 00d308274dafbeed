/*
 * Marker interface with no methods, so implementing it adds no behavior.
 */
package com.autonavi.cvc.app.da.interfance;

public interface ServiceMessage {
}
