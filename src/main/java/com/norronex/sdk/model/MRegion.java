/*
 * Public-field holder for one region entry with its type, parent id, name, agency id and id.
 */
package com.norronex.sdk.model;

public class MRegion {

    public String region_type;
    public String parent_id;
    public String region_name;
    public String agency_id;
    public String region_id;
}
