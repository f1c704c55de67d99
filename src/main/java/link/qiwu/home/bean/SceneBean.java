package link.qiwu.home.bean;

import java.util.List;

/**
 * Scenes of a user: {"error":"ok","scenes":[...]}; code is the JSON text of a SmartCodeBean.
 */
public class SceneBean {
    private String error;
    /**
     * Null when the reply has no "scenes" key.
     */
    private List<ScenesBean> scenes;

    public String getError() {
        return error;
    }

    public List<ScenesBean> getScenes() {
        return scenes;
    }

    public static class ScenesBean {
        private int id;
        private String name;
        /**
         * This is kept as a string, because it is the SmartCodeBean JSON nested as text and needs
         * its own parse.
         */
        private String code;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }
}
