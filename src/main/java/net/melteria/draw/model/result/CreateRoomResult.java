/*
 * Response model that extends ResultBase and whose data object carries a group id, a numeric room
 * id and a server address.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateRoomResult extends ResultBase {
    private CreateRoomResultData data;

    public CreateRoomResultData getData() {
        return data;
    }

    public void setData(CreateRoomResultData data) {
        this.data = data;
    }

    /**
     * Nested type so that Jackson can map the data object. getData() returns null if the JSON has
     * no data key, so callers must check it before reading these fields.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CreateRoomResultData {
        private String groupId;
        /**
         * Int room id that defaults to 0 when missing, while groupId is kept as text.
         */
        private int roomId;
        private String serverAddress;

        public String getGroupId() {
            return groupId;
        }

        public int getRoomId() {
            return roomId;
        }

        public String getServerAddress() {
            return serverAddress;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public void setServerAddress(String serverAddress) {
            this.serverAddress = serverAddress;
        }
    }
}
