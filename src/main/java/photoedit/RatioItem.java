package photoedit;

/** One crop ratio of the crop screen's ratio row; 10:10 stands for a free crop. */
public final class RatioItem {
    public final int aspectX;
    public final int aspectY;

    /**
     * The two sides of the ratio; 10:10 means a free crop, not a square.
     */
    public RatioItem(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }
}
