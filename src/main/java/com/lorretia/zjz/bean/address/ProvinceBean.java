package com.lorretia.zjz.bean.address;

/**
 * One area of address/areas (ApiService.getProvinceAreas). Nothing in the app fetches the areas,
 * so no member is read.
 */
public class ProvinceBean {
}
