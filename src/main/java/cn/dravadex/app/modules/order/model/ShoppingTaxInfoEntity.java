/*
 * Represents invoice options as a flat two-level list: header rows name an invoice kind, and
 * content rows each hold one saved invoice. parseList reads the electronicInvoices and vats arrays
 * from a JSON object. For each non-empty array it emits one TYPE_HEAD row followed by that array's
 * TYPE_CONTENT rows, with the electronic section first. isVat separates the two kinds of content
 * row. ischecked is left for callers to track selection, and the parser never sets it.
 */
package cn.dravadex.app.modules.order.model;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发票信息实体类
 * 
 * 
 */
public class ShoppingTaxInfoEntity implements Serializable {

	private static final long serialVersionUID = -8659655792078080577L;
	
	/**
	 * type decides which fields matter: a head row uses only invoiceHead, while a content row uses
	 * the invoice or VAT fields below.
	 */
	public static final int TYPE_HEAD = 0; // 第一级
	public static final int TYPE_CONTENT = 1; // 第二级
	
	private int type; // 分类
	/**
	 * True only on content rows from the vats array; both kinds of head row keep false.
	 */
	private boolean isVat = false;
	private boolean ischecked = false;

	public boolean ischecked() {
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}

	public boolean isVat() {
		return isVat;
	}

	public void setVat(boolean isVat) {
		this.isVat = isVat;
	}

	private String invoiceHead;

	// 以下针对type==TYPE_CONTENT生效
	private int id; // 发票id
	/**
	 * Copied from invoiceType for both electronic and VAT content rows.
	 */
	private int invoiceType;// 发票类型
	private int vatStatus;// 增票状态

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	private String invoiceName; // 发票抬头
	private String invoiceContent;// 发票内容

	public String getInvoiceName() {
		return invoiceName;
	}

	public void setInvoiceName(String invoiceName) {
		this.invoiceName = invoiceName;
	}

	public String getInvoiceContent() {
		return invoiceContent;
	}

	public void setInvoiceContent(String invoiceContent) {
		this.invoiceContent = invoiceContent;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * VAT-only fields; parseList fills them only for rows read from the vats array.
	 */
	private int taxId;// 增值税发票id
	private String taxNO;// 税号
	private String bankName;// 开户行
	private String bankNumber;// 银行账号
	private String commanyName;// 公司名称
	private String registerAddress;// 注册地址
	private String registerPhone;// 注册电话

	public int getTaxId() {
		return taxId;
	}

	public void setTaxId(int taxId) {
		this.taxId = taxId;
	}

	public int getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(int invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getInvoiceHead() {
		return invoiceHead;
	}

	public void setInvoiceHead(String invoiceHead) {
		this.invoiceHead = invoiceHead;
	}

	public String getCommanyName() {
		return commanyName;
	}

	public void setCommanyName(String commanyName) {
		this.commanyName = commanyName;
	}

	public String getTaxNO() {
		return taxNO;
	}

	public void setTaxNO(String taxNO) {
		this.taxNO = taxNO;
	}

	public String getRegisterAddress() {
		return registerAddress;
	}

	public void setRegisterAddress(String registerAddress) {
		this.registerAddress = registerAddress;
	}

	public String getRegisterPhone() {
		return registerPhone;
	}

	public void setRegisterPhone(String registerPhone) {
		this.registerPhone = registerPhone;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankNumber() {
		return bankNumber;
	}

	public void setBankNumber(String bankNumber) {
		this.bankNumber = bankNumber;
	}

	public int getVatStatus() {
		return vatStatus;
	}

	public void setVatStatus(int vatStatus) {
		this.vatStatus = vatStatus;
	}

	/**
	 * listShopping stays null if init yields no object; otherwise the result is a list, empty when
	 * both arrays are missing or empty. For example, two electronic invoices and one VAT entry
	 * give five rows: head, two content, head, one content.
	 */
	public static List<ShoppingTaxInfoEntity> parseList(String jsonStr) throws JSONException {
		List<ShoppingTaxInfoEntity> listShopping = null;
		JSONObject jsonResult = NBSJSONObjectInstrumentation.init(jsonStr);
		if (jsonResult != null) {
			listShopping = new ArrayList<ShoppingTaxInfoEntity>();
			JSONArray jsonElectronicInvoices = jsonResult
					.optJSONArray("electronicInvoices");
			int sizeElectronicInvoices = 0;
			if (jsonElectronicInvoices != null) {
				sizeElectronicInvoices = jsonElectronicInvoices.length();
			}
			if (sizeElectronicInvoices > 0) {
				JSONObject tempJsonObject = null;
				ShoppingTaxInfoEntity item = new ShoppingTaxInfoEntity();
				item.setType(TYPE_HEAD);
				item.setVat(false);
				item.setInvoiceHead("电子发票");
				listShopping.add(item);

				for (int i = 0; i < sizeElectronicInvoices; i++) {
					// optJSONObject yields null for a non-object element, and the optInt call that
					// follows then throws NullPointerException.
					tempJsonObject = jsonElectronicInvoices.optJSONObject(i);
					item = new ShoppingTaxInfoEntity();
					item.setType(TYPE_CONTENT);
					item.setVat(false);
					item.setInvoiceType(tempJsonObject.optInt("invoiceType"));
					item.setInvoiceHead(tempJsonObject.optString("invoiceHead"));
					// Electronic content rows copy type, head, name and content, but id is never
					// read from the JSON and stays zero.
					item.setInvoiceName(tempJsonObject.optString("invoiceName"));
					item.setInvoiceContent(tempJsonObject
							.optString("invoiceContent"));
					listShopping.add(item);
				}
			}
			JSONArray jsonVATs = jsonResult.optJSONArray("vats");
			int sizeVATs = 0;
			if (jsonVATs != null) {
				sizeVATs = jsonVATs.length();
			}
			if (sizeVATs > 0) {
				JSONObject tempJsonObject = null;
				ShoppingTaxInfoEntity item = new ShoppingTaxInfoEntity();
				item.setType(TYPE_HEAD);
				// The VAT head row keeps isVat false, so a reader has to check type before isVat
				// to tell a VAT header from an electronic one.
				item.setVat(false);
				item.setInvoiceHead("增值税发票");
				listShopping.add(item);

				for (int i = 0; i < sizeVATs; i++) {
					tempJsonObject = jsonVATs.optJSONObject(i);
					item = new ShoppingTaxInfoEntity();
					item.setType(TYPE_CONTENT);
					item.setVat(true);

					item.setTaxId(tempJsonObject.optInt("taxId"));
					item.setTaxNO(tempJsonObject.optString("taxNO"));
					item.setBankName(tempJsonObject.optString("bankName"));
					item.setBankNumber(tempJsonObject.optString("bankNumber"));
					item.setCommanyName(tempJsonObject.optString("commanyName"));
					item.setInvoiceHead(tempJsonObject.optString("invoiceHead"));
					item.setInvoiceType(tempJsonObject.optInt("invoiceType"));
					item.setRegisterAddress(tempJsonObject
							.optString("registerAddress"));
					item.setRegisterPhone(tempJsonObject
							.optString("registerPhone"));

					// vatStatus is copied as a plain integer; its values are not interpreted here.
					item.setVatStatus(tempJsonObject.optInt("vatStatus"));

					listShopping.add(item);
				}
			}
		}
		return listShopping;
	}
}
