/*
 * Pairs one parameter type, given by id and name, with two competing values, each given as an id
 * plus text: one marked client and one marked server. It carries no logic; ints read 0 and strings
 * null until set.
 */
package cn.dravadex.app.modules.common.model;

public  class ConflictParamsEntity{
    private int paramTypeId;
    private String paramTypeName;
    /**
     * The id and the text of each side are set separately, so nothing keeps them consistent with
     * each other.
     */
    private int clientParamValueId;
    private String clientParamValue;
    private int serverParamValueId;
    private String serverParamValue;


	public int getParamTypeId() {
		return paramTypeId;
	}
	public void setParamTypeId(int paramTypeId) {
		this.paramTypeId = paramTypeId;
	}
	public String getParamTypeName() {
		return paramTypeName;
	}
	public void setParamTypeName(String paramTypeName) {
		this.paramTypeName = paramTypeName;
	}
	public int getClientParamValueId() {
		return clientParamValueId;
	}
	public void setClientParamValueId(int clientParamValueId) {
		this.clientParamValueId = clientParamValueId;
	}
	public String getClientParamValue() {
		return clientParamValue;
	}
	public void setClientParamValue(String clientParamValue) {
		this.clientParamValue = clientParamValue;
	}
	public int getServerParamValueId() {
		return serverParamValueId;
	}
	public void setServerParamValueId(int serverParamValueId) {
		this.serverParamValueId = serverParamValueId;
	}
	public String getServerParamValue() {
		return serverParamValue;
	}
	public void setServerParamValue(String serverParamValue) {
		this.serverParamValue = serverParamValue;
	}
  
}
