package app.resource;

class PostedEvent implements Runnable {
    final ViewPoster poster;

    PostedEvent(ViewPoster p) {
        poster = p;
    }

    @Override
    public void run() {
        poster.owner.prepareReplay(poster.firstFlag, poster.secondFlag);
    }
}
