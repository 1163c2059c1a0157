/*
 * Jackson model of an update configuration: text content, a download URL, a version name and
 * number, and two booleans. The accessor names keep the underscores, so Jackson's bean naming
 * yields property names such as update_url and update_force that match snake_case JSON keys.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppUpdateConfig {
    /**
     * The fields are package-private, so other classes in this package can read them without the
     * getters.
     */
    String update_content;
    String update_url;
    String update_ver_name;
    /**
     * Int that is 0 when the key is missing.
     */
    int update_ver_code;
    /**
     * Both booleans default to false when absent.
     */
    boolean update_force;
    boolean update_show_ignore;

    public String getUpdate_content() {
        return update_content;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public int getUpdate_ver_code() {
        return update_ver_code;
    }

    public String getUpdate_ver_name() {
        return update_ver_name;
    }

    public boolean isUpdate_force() {
        return update_force;
    }

    public boolean isUpdate_show_ignore() {
        return update_show_ignore;
    }

    public void setUpdate_content(String update_content) {
        this.update_content = update_content;
    }

    public void setUpdate_force(boolean update_force) {
        this.update_force = update_force;
    }

    public void setUpdate_show_ignore(boolean update_show_ignore) {
        this.update_show_ignore = update_show_ignore;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }

    public void setUpdate_ver_code(int update_ver_code) {
        this.update_ver_code = update_ver_code;
    }

    public void setUpdate_ver_name(String update_ver_name) {
        this.update_ver_name = update_ver_name;
    }
}
