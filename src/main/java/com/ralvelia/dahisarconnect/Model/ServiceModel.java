package com.ralvelia.dahisarconnect.Model;

/**
 * One service (local or medical) as ServiceParser reads it: id, name, logo URL ("" when the server
 * sends no logo) and description.
 */
public class ServiceModel {
    String id, name, url, description;

    public ServiceModel(String id, String name, String url, String description) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
