/*
 * Jackson bean with a single files string; any other JSON properties are ignored when reading.
 */
package net.melteria.draw.paint.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BadDraftInfo
{

    String files;

    public String getFiles()
    {
        return files;
    }

    public void setFiles(String files)
    {
        this.files = files;
    }
}
