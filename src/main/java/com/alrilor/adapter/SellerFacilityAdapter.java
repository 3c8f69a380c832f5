package com.alrilor.adapter;

/**
 * 店家设施adapter
 */
public class SellerFacilityAdapter {
}
