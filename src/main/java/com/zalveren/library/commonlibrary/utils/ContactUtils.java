/*
 * Reads contacts from the Android contacts provider into ContactInfoBean name and number pairs.
 * getAllContacts scans the phone data table, and getContactByUri reads one contact row from a
 * given URI and then looks up its phone rows by contact id. Each method closes its cursors before
 * returning.
 */
package com.zalveren.library.commonlibrary.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.zalveren.library.commonlibrary.bean.ContactInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ContactUtils {
	public static final String PHONE_NUMBER_COLUMN = ContactsContract.CommonDataKinds.Phone.NUMBER;
	public static final String DISPLAY_NAME_COLUMN = ContactsContract.Contacts.DISPLAY_NAME;


	private Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
	private Context context;

	public ContactUtils(Context context) {
		this.context = context;
	}

	/**
	 * 获取所有联系人
	 */
	public List<ContactInfoBean> getAllContacts() {
		List<ContactInfoBean>  lists = new ArrayList<>();
		ContentResolver cr = context.getContentResolver();
		// Only the number and display name columns are fetched, and each phone row becomes one
		// bean, so a contact with three numbers appears three times in the list.
		Cursor cursor = cr.query(phoneUri,
				new String[]{PHONE_NUMBER_COLUMN, DISPLAY_NAME_COLUMN}, null, null,
				null);
		while (cursor.moveToNext()) {
			lists.add(  new ContactInfoBean(cursor.getString(cursor.getColumnIndex(DISPLAY_NAME_COLUMN)),cursor
					.getString(cursor.getColumnIndex(PHONE_NUMBER_COLUMN))));
		}
		cursor.close();
		return lists;
	}

	/**
	 * 根据Uri获取联系人
	 *
	 * @param contactData URI
	 */
	public ContactInfoBean getContactByUri(Uri contactData) {

		// These empty strings are what the returned bean holds when the URI yields no row or the
		// contact has no phone number.
		String phoneName = "";
		String phoneNumber = "";

		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(contactData, null, null, null, null);

		if (cursor.moveToFirst()) {
			// 名字
			phoneName = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			// 获取联系人是否有电话号码
			String hasPhoneNumberStr = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
			// The contact id is kept as a string because it is pasted straight into the selection
			// of the phone query below.
			String contactId = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.Contacts._ID));

			// The provider reports HAS_PHONE_NUMBER as text, so "1" maps to true and any other
			// value, such as "0", maps to false.
			boolean hasPhoneNumber = Boolean.parseBoolean((hasPhoneNumberStr
					.equalsIgnoreCase("1")) ? "true" : "false");

			if (hasPhoneNumber) {
				Cursor phone = contentResolver
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
								"contact_id = " + contactId, null, null);

				// Each phone row overwrites phoneNumber, so when a contact has several numbers the
				// last row returned wins.
				while (phone.moveToNext()) {
					phoneNumber = phone
							.getString(phone
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

				}
				phone.close();

			}
		}
		cursor.close();

		return  new ContactInfoBean(phoneName,phoneNumber);

	}

}
