package link.qiwu.home.bean;

import java.util.List;

/**
 * A scene's code, written with Gson as {"instructions":[["pub",topic,status,deviceName,keyName,sn],…]}.
 */
public class SmartCodeBean {
    /**
     * Each inner list is one instruction, and its first element is "pub".
     */
    private List<List<String>> instructions;

    public void setInstructions(List<List<String>> instructions) {
        this.instructions = instructions;
    }
}
