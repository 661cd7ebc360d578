/*
 * One named feature parameter whose value is kept as raw text, even when it holds nested JSON.
 */
package unnamed;

public final class ConfigParam {
    public String name;
    public String value;

    public ConfigParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
