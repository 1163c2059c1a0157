/*
 * Serializes any object to a JSON string through one shared Jackson ObjectMapper, writing via a
 * UTF-8 generator into an in-memory byte buffer. LogReporter uses it to encode the newest stored
 * log before upload.
 */
package app.logreport;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;

class JsonUtil {
    private static ObjectMapper mapper = new ObjectMapper();
    public static String toJson(Object value) {
        JsonFactory jsonFactory = new JsonFactory();
        StringWriter sw = new StringWriter();

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Stays empty if writing throws an IOException. LogReporter's upload pass treats an empty
        // result as unusable and removes the loaded logs.
        String result = "";
        try {
            JsonGenerator gen = jsonFactory.createGenerator(output, JsonEncoding.UTF8);

            mapper.writeValue(gen, value);

            result = output.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
