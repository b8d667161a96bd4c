/*
 * Pairs a list of connections with a separate total count.
 */
package hindi.keyboard.hindi.stickers.app.model;

import java.util.List;

/**
 * The server's list of the user's connections (friends on the app) and their total count, which
 * can be larger than the list.
 */
public class ConnectionsResponse {

    private List<Connection> connectionList;
    private int totalCount;

    public List<Connection> getConnectionList() {
        return connectionList;
    }

    public void setConnectionList(List<Connection> connectionList) {
        this.connectionList = connectionList;
    }

    /**
     * The getter and setter use the name connectionCount for the field totalCount, and toString
     * prints it as totalCount.
     */
    public int getConnectionCount() {
        return totalCount;
    }

    public void setConnectionCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        return "ConnectionsResponse{connectionList=" + connectionList + ", totalCount=" + totalCount + "}";
    }
}
