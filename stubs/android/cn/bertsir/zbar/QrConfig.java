package cn.bertsir.zbar;

/**
 * Stand-in for the zbar scanner's (cn.bertsir.zbar) options. The scanner stand-in uses the title
 * (text and colours), the description text, the success sound and the scan type (1 = QR codes only);
 * the camera-view options (album, crop, scan frame and line, zoom, orientation, looping) are accepted
 * and change nothing, since there is no camera here. Written for this project; not the library's code.
 */
public class QrConfig {

    public String titleText = "扫描二维码";
    public int titleBackgroudColor = 0xFF000000;
    public int titleTextColor = 0xFFFFFFFF;
    public boolean showTitle = true;
    public String desText = "";
    public boolean showDes = true;
    public boolean playSound = true;
    public int dingPath;
    public int scanType = 1;

    public static class Builder {

        private final QrConfig config = new QrConfig();

        public Builder setTitleText(String text) {
            config.titleText = text;
            return this;
        }

        public Builder setTitleBackgroudColor(int color) {
            config.titleBackgroudColor = color;
            return this;
        }

        public Builder setTitleTextColor(int color) {
            config.titleTextColor = color;
            return this;
        }

        public Builder setShowTitle(boolean show) {
            config.showTitle = show;
            return this;
        }

        public Builder setDesText(String text) {
            config.desText = text;
            return this;
        }

        public Builder setShowDes(boolean show) {
            config.showDes = show;
            return this;
        }

        public Builder setPlaySound(boolean play) {
            config.playSound = play;
            return this;
        }

        public Builder setDingPath(int rawResId) {
            config.dingPath = rawResId;
            return this;
        }

        public Builder setScanType(int type) {
            config.scanType = type;
            return this;
        }

        public Builder setShowLight(boolean show) {
            return this;
        }

        public Builder setShowAlbum(boolean show) {
            return this;
        }

        public Builder setNeedCrop(boolean crop) {
            return this;
        }

        public Builder setCornerColor(int color) {
            return this;
        }

        public Builder setLineColor(int color) {
            return this;
        }

        public Builder setLineSpeed(int speed) {
            return this;
        }

        public Builder setScanViewType(int type) {
            return this;
        }

        public Builder setCustombarcodeformat(int format) {
            return this;
        }

        public Builder setShowZoom(boolean show) {
            return this;
        }

        public Builder setFingerZoom(boolean zoom) {
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            return this;
        }

        public Builder setOpenAlbumText(String text) {
            return this;
        }

        public Builder setLooperScan(boolean looper) {
            return this;
        }

        public QrConfig create() {
            return config;
        }
    }
}
