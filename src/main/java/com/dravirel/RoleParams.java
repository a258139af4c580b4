/*
 * Mutable holder for role, server and payment data passed from the game page to the SDK layer,
 * with plain getters and setters over snake-case fields. price is kept as an int in hundredths,
 * and getPriceYuan renders it with two decimals. allParams serializes every declared field by
 * reflection into a JSON string keyed by field name.
 */
package com.dravirel;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleParams {
	// 游戏角色属性
	private String accname;
	private int buy_num; // 购买数量
	private int coin_num; // 平台币数量
	
	private int create_time;// 玩家角色创建时间  单位为秒  例如  1334204793
	private String extension; // 拓展参数
	/**
	 * Because it starts non-null, allParams always emits this key, unlike the other strings, which
	 * are left out while null.
	 */
	private String extra_param = ""; // 其他拓展参数, 默认为空字符串
	private int level_up_time; // 玩家角色升级时间 单位为秒  例如  1334204884
	private String notify_url; // 支付回调地址
	private String power;// 战力
	/**
	 * Held in hundredths of the currency unit; GameActivity stores money × 100 here.
	 */
	private int price; // 价格
	private String product_desc; // 商品描述
	private String product_id; // 商品id
	private int ratio; // 平台币和人民币比率，例如你是平台币是元宝，1元 = 100元宝，则此处为100
	private String product_name; // 商品名称
	/**
	 * The spelling stands as is and becomes the "role_evel" key in allParams.
	 */
	private int role_evel; // 玩家角色等级
	private String role_id; // 角色id
	private String role_name; // 角色名字
	private String server_id; // 区服的id
	private String server_name; // 区服名字
	private String vip; // vip等级
	private String order_id;
	private String order_num;

	public String getProductId() {
		return product_id;
	}

	public void setProductId(String product_id) {
		this.product_id = product_id;
	}

	public String getProductName() {
		return product_name;
	}

	public void setProductName(String product_name) {
		this.product_name = product_name;
	}

	public String getProductDesc() {
		return product_desc;
	}

	public void setProductDesc(String product_desc) {
		this.product_desc = product_desc;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	/**
	 * Divides by 100 as a double, passes the result through a float, and formats it with two
	 * decimals in the default locale. For example, price 1999 gives 19.99 and 600 gives 6.00.
	 */
	public String getPriceYuan() {
		return String.format("%.2f", Float.parseFloat(String.valueOf((price * 1.0) / 100)));
	}

	public int getBuyNum() {
		return buy_num;
	}

	public void setBuyNum(int buy_num) {
		this.buy_num = buy_num;
	}

	public int getCoinNum() {
		return coin_num;
	}

	public void setCoinNum(int coin_num) {
		this.coin_num = coin_num;
	}

	public String getServerId() {
		return server_id;
	}

	public void setServerId(String server_id) {
		this.server_id = server_id;
	}

	public String getRoleId() {
		return role_id;
	}

	public void setRoleId(String role_id) {
		this.role_id = role_id;
	}

	public String getRoleName() {
		return role_name;
	}

	public void setRoleName(String role_name) {
		this.role_name = role_name;
	}

	public int getRoleLevel() {
		return role_evel;
	}

	public void setRoleLevel(int role_evel) {
		this.role_evel = role_evel;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getExtraParam() {
		return extra_param;
	}

	public void setExtraParam(String extra_param) {
		this.extra_param = extra_param;
	}

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public String getServerName() {
		return server_name;
	}

	public void setServerName(String server_name) {
		this.server_name = server_name;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getPayNotifyUrl() {
		return notify_url;
	}

	public void setPayNotifyUrl(String pay_notify_url) {
		this.notify_url = pay_notify_url;
	}

	public String getOrderID() {
		return order_id;
	}

	public void setOrderID(String order_id) {
		this.order_id = order_id;
	}
	
	public int getCreateTime() {
		return create_time;
	}
	
	public void setCreateTime(int create_time) {
		this.create_time = create_time;
	}
	
	public int getLevelUpTime() {
		return level_up_time;
	}
	
	public void setLevelUpTime(int level_up_time) {
		this.level_up_time = level_up_time;
	}
	
	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}
		
	public String getAccname() {
		return accname;
	}

	public void setAccname(String accname) {
		this.accname = accname;
	}

	public String getOrderNum() {
		return order_num;
	}

	public void setOrderNum(String order_num) {
		this.order_num = order_num;
	}
	
	/**
	 * getDeclaredFields returns only the fields declared in this class, private ones included, and
	 * field.get can read them because the caller is this class. JSONObject.put with a null value
	 * stores nothing, so unset strings are omitted, while int fields always appear, as 0 when
	 * unset.
	 */
	public String allParams() throws Exception {
		Field[] fields = RoleParams.class.getDeclaredFields();
		JSONObject json = new JSONObject();
		try {
			for (Field field : fields) {
				json.put(field.getName(), field.get(this));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
