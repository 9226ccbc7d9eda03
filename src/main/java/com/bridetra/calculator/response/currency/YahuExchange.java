/*
 * Combines a Meta object with a list of ResourceObj entries and only stores and returns the two
 * references it is given.
 */
package com.bridetra.calculator.response.currency;

import java.util.List;

public class YahuExchange {
    private Meta meta;
    private List<ResourceObj> resources;

    public Meta getMeta() {
        return meta;
    }

    public List<ResourceObj> getResources() {
        return resources;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public void setResources(List<ResourceObj> resources) {
        this.resources = resources;
    }
}
