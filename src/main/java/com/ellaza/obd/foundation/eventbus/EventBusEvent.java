/*
 * Empty abstract Serializable base type; subclasses supply all fields and behaviour.
 */
package com.ellaza.obd.foundation.eventbus;

import java.io.Serializable;

public abstract class EventBusEvent implements Serializable {
}
