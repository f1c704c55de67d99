/*
 * Read-only model of a house's rooms reply, with the error string and a list of rooms. With no
 * setters or constructor, the fields are filled only by whatever parses the reply.
 */
package link.qiwu.home.bean;

import java.util.List;

/**
 * Rooms of a house: {"error":"ok","rooms":[...]}.
 */
public class RoomBean {
    private String error;
    private List<RoomsBean> rooms;

    public String getError() {
        return error;
    }

    public List<RoomsBean> getRooms() {
        return rooms;
    }

    public static class RoomsBean {
        private int id;
        private String name;
        private int area;
        /**
         * The underscore name mirrors the reply's key, so a parser that matches keys to field
         * names fills it.
         */
        private int room_type;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getArea() {
            return area;
        }

        public int getRoom_type() {
            return room_type;
        }
    }
}
