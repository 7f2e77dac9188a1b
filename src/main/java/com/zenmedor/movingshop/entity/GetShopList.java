/*
 * Adds no members to ShopListPage; it only implements Serializable, without a serialVersionUID.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;

public class GetShopList extends ShopListPage implements Serializable {

}
