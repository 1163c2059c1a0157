/*
 * Bundles the fields of a topic entry, which the constructor sets, with an idea and a topics list
 * that the constructor leaves null.
 */
package app.event;

import java.util.ArrayList;

import net.melteria.draw.model.result.idea.DrawIdea;
import net.melteria.draw.net.bean.TopicBean;

public class TopicInfo {

    public int type;
    public String title;
    public String content;
    public int count;
    public String cover;
    public String url;
    public boolean isTop;
    public boolean isFinished;

    public DrawIdea idea;
    public ArrayList<TopicBean.DataBean> topics;

    /**
     * The first parameter is isTop and isFinished comes last; both are boolean, so passing them in
     * swapped order still compiles.
     */
    public TopicInfo(boolean istop, int type, String title, String content, int count, String cover, String url, boolean isFinished){
        this.type       = type;
        this.title      = title;
        this.content    = content;
        this.count      = count;
        this.cover      = cover;
        this.url        = url;
        this.isTop      = istop;
        this.isFinished = isFinished;
    }

    public ArrayList<TopicBean.DataBean> getTopics() {
        return topics;
    }

    /**
     * Stores the given list reference as is; because topics is public, it can also be assigned
     * directly.
     */
    public void setTopics(ArrayList<TopicBean.DataBean> topics) {
        this.topics = topics;
    }
}
