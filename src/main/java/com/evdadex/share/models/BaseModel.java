package com.evdadex.share.models;

import java.io.Serializable;

/**
 * Base of the transfer-history models: they are stored as Gson JSON in the preferences and
 * compared by value, so every model states its own equals and hashCode.
 */
public abstract class BaseModel implements Serializable {

    @Override
    public abstract boolean equals(Object o);

    @Override
    public abstract int hashCode();
}
