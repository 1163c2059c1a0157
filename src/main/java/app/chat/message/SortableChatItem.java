package app.chat.message;

import android.content.Context;

public abstract class SortableChatItem implements Comparable {
    protected String title;
    protected String key;
    protected String sortKey;
    protected int rank;

    private boolean read;
    private boolean selected;
    private boolean pinned;
    private long timestamp;


    public int getRank() {
        return rank;
    }

    public String getKey() {
        return key;
    }


    public boolean isRead() {
        return read;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public abstract void render(Context context, boolean translateDateFormat);

    public abstract long getSendTime();

    public abstract long getLastActiveTime();

    public abstract String getDisplayText();

    // Pinned items come first; within a group, the newest send time comes first.
    @Override
    public int compareTo(Object o) {
        if (!(o instanceof SortableChatItem)) {
            throw new ClassCastException();
        }

        SortableChatItem other = (SortableChatItem) o;

        boolean otherPinned = other.pinned;
        long otherTimestamp = other.timestamp;

        long timeDelta = other.getSendTime() - getSendTime();
        if (this.pinned) {
            if (otherPinned) {
                if (timeDelta > 0) {
                    return 1;
                } else if (timeDelta < 0) {
                    return -1;
                } else {
                    if (otherTimestamp > this.timestamp) {
                        return 1;
                    } else if (otherTimestamp < this.timestamp) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            } else {
                return -1;
            }

        } else {
            if (otherPinned) {
                return 1;
            } else {
                if (timeDelta > 0) {
                    return 1;
                } else if (timeDelta < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SortableChatItem that = (SortableChatItem) o;

        if (!key.equals(that.key)) return false;
        return rank == that.rank;
    }

    @Override
    public int hashCode() {
        int result = key.hashCode();
        result = 31 * result + rank;
        return result;
    }
}
