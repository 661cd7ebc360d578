/*
 * Plain holder for one remote feature's status, statusCode and parameters, as
 * RemoteConfig.getEntry builds it.
 */
package unnamed;

public final class ConfigEntry {
    public String status;
    public String statusCode;
    public ConfigParam[] params;

    public ConfigEntry(String status, String statusCode, ConfigParam[] params) {
        this.status = status;
        this.statusCode = statusCode;
        this.params = params;
    }
}
