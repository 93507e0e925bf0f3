/*
 * Checks a submitted ParamForm against JSON item definitions and records the first item that fails
 * a required-value check. The validation hints are sorted by type into item definitions, setting
 * flags, item order, submit type, admin mode and a QNA flag. Items are walked in the given order
 * and may be skipped because of their settings, input type or mode. An item can be required only
 * when another parameter holds a given value. The item's format type, or else its object type,
 * decides which suffixed parameters must be non-empty, and the first failure is reported as a
 * global error before returning.
 */
package com.zallato.egovframework.validation;

import com.zallato.egovframework.form.ParamForm;
import com.zallato.egovframework.resource.RbsMessageSource;
import com.zallato.egovframework.util.JSONObjectUtil;
import com.zallato.egovframework.util.ModuleUtil;
import com.zallato.egovframework.util.StringUtil;

import java.text.MessageFormat;
import java.util.Iterator;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.validation.Errors;
import org.springframework.validation.SmartValidator;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.multipart.MultipartFile;

public class ModuleValidator implements SmartValidator {

	@Resource(name = "rbsMessageSource")
	RbsMessageSource rbsMessageSource;

	@Override
	public boolean supports(Class<?> clazz) {

		// Accepts every class, but validate casts its target to ParamForm.
		return true;
	}

	@Override
	public void validate(Object target, Errors errors) {

		// With null hints, items and itemOrder stay null, so the three-argument validate returns
		// without checking anything.
		this.validate(target, errors, null);

	}

	@Override
	public void validate(Object target, Errors errors, Object... validationHints) {

		final ParamForm parameterMap = (ParamForm) target;

		JSONObject items = null, settingInfo = null;
		boolean isAdmMode = false;
		String submitType = null;
		JSONArray itemOrder = null;
		int useQNAItem = 0;

		// Order matters: the first JSONObject hint becomes items and any later one becomes
		// settingInfo. For example, hints (itemsJson, settingsJson, orderArray, "modify", true, 1)
		// give items, settings, order, submit type "modify", admin mode and useQNAItem 1.
		if (validationHints != null) {
			for (final Object hint : validationHints) {
				if (hint instanceof JSONObject && items == null) {
					items = (JSONObject) hint;
				} else if (hint instanceof JSONObject) {
					settingInfo = (JSONObject) hint;
				} else if (hint instanceof JSONArray) {
					itemOrder = (JSONArray) hint;
				} else if (hint instanceof String) {
					submitType = (String) hint;
				} else if (hint instanceof Boolean) {
					isAdmMode = (boolean) hint;
				} else if (hint instanceof Integer) {
					useQNAItem = (int) hint;
				}
			}
		}

		// Spring's currentRequestAttributes throws IllegalStateException when no request is bound
		// to the thread, so this needs an active servlet request.
		final ServletRequestAttributes sra = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
		final HttpServletRequest request = sra.getRequest();

		final String requiredFlag = StringUtil.getString(request.getAttribute("_itemRequiredFlag"));

		if (StringUtil.isEmpty(submitType)) {
			submitType = "write";
		}

		// The "_itemRequiredFlag" request attribute overrides submitType only for the required
		// keys, not for the input-type key. With no flag and submitType "modify", the keys are
		// "required_modify", "required_modify_disabled" and "modify_type".
		final String requiredName = new StringBuilder("required_")
				.append(!StringUtil.isEmpty(requiredFlag) ? requiredFlag : submitType).toString();
		final String requiredDisabledName = new StringBuilder(requiredName).append("_disabled").toString();
		final String inputTypeName = new StringBuilder(submitType).append("_type").toString();

		if (items == null || itemOrder == null) {
			return;
		}

		String[] paramVals = null;
		String itemId = null, itemName = null, useSettingId = null;
		JSONObject item = null;
		boolean isReject = false;
		int required = 0, requiredDisabled = 0, formatType = 0, objectType = 0, inputType = 0, defaultItem = 0;
		int useItemSetting = 1;

		for (final Object itemIdObj : itemOrder) {
			// Resets the per-item flags, because they carry over from the previous iteration.
			useItemSetting = 1;
			isReject = false;

			// Entries of itemOrder that are not strings are ignored.
			if (itemIdObj instanceof String) {
				itemId = (String) itemIdObj;
				item = JSONObjectUtil.getJSONObject(items, itemId);

				requiredDisabled = JSONObjectUtil.getInt(item, requiredDisabledName);
				// A disabled flag of 1 overrides the required flag.
				if (requiredDisabled == 1) {
					required = 0;
				} else {
					required = JSONObjectUtil.getInt(item, requiredName);
				}

				inputType = JSONObjectUtil.getInt(item, inputTypeName);
				defaultItem = JSONObjectUtil.getInt(item, "default_item");

				if (JSONObjectUtil.isEmpty(item)) {
					continue;
				}

				useSettingId = JSONObjectUtil.getString(item, "use_setting_id");
				// useItemSetting stays 1 when the item has no use_setting_id or settingInfo is
				// empty. Otherwise the item is validated only if its setting value is exactly 1.
				if (!StringUtil.isEmpty(useSettingId) && !JSONObjectUtil.isEmpty(settingInfo)) {
					useItemSetting = JSONObjectUtil.getInt(settingInfo, useSettingId);
				}
				if (useItemSetting != 1) {
					continue;
				}

				// Items of input type 10 are never validated.
				if (inputType == 10) {
					continue;
				}

				// Input type 20 is checked only in admin mode. In admin mode with useQNAItem 1,
				// the next check keeps only default items and type-20 items.
				if (!isAdmMode && inputType == 20) {
					continue;
				}
				if (isAdmMode && useQNAItem == 1 && defaultItem != 1 && inputType != 20) {
					continue;
				}

				formatType = JSONObjectUtil.getInt(item, "format_type");
				objectType = JSONObjectUtil.getInt(item, "object_type");

				final String relativeItemId = JSONObjectUtil.getString(item, "required_relItem");
				// Makes the requirement conditional. With required_relItem "kind" and
				// required_relVal "B", a submitted kind of "A" sets required to 0.
				if (required == 1) {
					if (!StringUtil.isEmpty(relativeItemId)) {
						final String relativeVal = StringUtil.getString(parameterMap.get(relativeItemId));

						final String requiredVal = JSONObjectUtil.getString(item, "required_relVal");

						if (StringUtil.isEquals(relativeVal, requiredVal)) {
							required = 1;
						} else {
							required = 0;
						}
					}
				}

				// For format 9, the item is rejected whenever the form has a "pre_" + itemId key
				// with an empty value, even if the item is not required. The key loop tells a
				// missing key apart from an empty value.
				if (formatType == 9) {

					final Iterator<?> parameterMapKeys = parameterMap.getKeys();

					// 기존 비밀번호
					final String searchKey = new StringBuilder("pre_").append(itemId).toString();
					boolean hasSearchKey = false;

					while (parameterMapKeys.hasNext()) {
						if (StringUtil.isEquals(searchKey, (String) parameterMapKeys.next())) {
							hasSearchKey = true;
							break;
						}
					}
					if (hasSearchKey) {
						if (StringUtil.isEmpty(parameterMap.get(searchKey))) {
							isReject = true;
						}
					}

					if (isReject) {
						itemName = MessageFormat.format(rbsMessageSource.getMessage("item.pre_password.name"),
								new String[] { ModuleUtil.getItemName(item) });
					}
				}

				// Items of input type 1 are never checked for emptiness here.
				if (required == 1 && (inputType != 1 || (inputType == 20 && isAdmMode))) {
					// A non-empty value under the bare itemId passes. Only an empty one leads to
					// the check of split sub-fields or the object type.
					if (StringUtil.isEmpty(parameterMap.getString(itemId))) {

						// These formats spread one value over numbered parameters. For itemId
						// "tel" with format 1, tel1, tel2 and tel3 must all be non-empty, and the
						// first empty one rejects the item.
						switch (formatType) {
						case 1:
						case 2:
						case 4:
						case 7:
						case 12:
						case 22:

							paramVals = new String[] { StringUtil.getString(parameterMap.get(itemId + "1")),
									StringUtil.getString(parameterMap.get(itemId + "2")),
									StringUtil.getString(parameterMap.get(itemId + "3")) };

							for (final String paramVal : paramVals) {
								if (StringUtil.isEmpty(paramVal)) {
									isReject = true;
									break;
								}
							}

							break;

						case 6:

							paramVals = new String[] { StringUtil.getString(parameterMap.get(itemId + "1")),
									StringUtil.getString(parameterMap.get(itemId + "2")),
									StringUtil.getString(parameterMap.get(itemId + "3")),
									StringUtil.getString(parameterMap.get(itemId + "4")) };

							for (final String paramVal : paramVals) {
								if (StringUtil.isEmpty(paramVal)) {
									isReject = true;
									break;
								}
							}

							break;

						case 8:
						case 13:
						case 15:
						case 20:
						case 21:
						case 29:

							paramVals = new String[] { StringUtil.getString(parameterMap.get(itemId + "1")),
									StringUtil.getString(parameterMap.get(itemId + "2")) };

							for (final String paramVal : paramVals) {
								if (StringUtil.isEmpty(paramVal)) {
									isReject = true;
									break;
								}
							}

							break;

						// Format 16 checks two groups of four sub-fields (suffixes 11 to 14 and 21
						// to 24). Format 17 and formats 18, 30 and 61 use smaller groups of the
						// same kind.
						case 16:

							paramVals = new String[] { StringUtil.getString(parameterMap.get(itemId + "11")),
									StringUtil.getString(parameterMap.get(itemId + "12")),
									StringUtil.getString(parameterMap.get(itemId + "13")),
									StringUtil.getString(parameterMap.get(itemId + "14")),
									StringUtil.getString(parameterMap.get(itemId + "21")),
									StringUtil.getString(parameterMap.get(itemId + "22")),
									StringUtil.getString(parameterMap.get(itemId + "23")),
									StringUtil.getString(parameterMap.get(itemId + "24")) };

							for (final String paramVal : paramVals) {
								if (StringUtil.isEmpty(paramVal)) {
									isReject = true;
									break;
								}
							}

							break;

						case 17:

							paramVals = new String[] { StringUtil.getString(parameterMap.get(itemId + "11")),
									StringUtil.getString(parameterMap.get(itemId + "12")),
									StringUtil.getString(parameterMap.get(itemId + "13")),
									StringUtil.getString(parameterMap.get(itemId + "21")),
									StringUtil.getString(parameterMap.get(itemId + "22")),
									StringUtil.getString(parameterMap.get(itemId + "23")) };

							for (final String paramVal : paramVals) {
								if (StringUtil.isEmpty(paramVal)) {
									isReject = true;
									break;
								}
							}

							break;

						case 18:
						case 30:
						case 61:

							paramVals = new String[] { StringUtil.getString(parameterMap.get(itemId + "11")),
									StringUtil.getString(parameterMap.get(itemId + "12")),
									StringUtil.getString(parameterMap.get(itemId + "21")),
									StringUtil.getString(parameterMap.get(itemId + "22")) };

							for (final String paramVal : paramVals) {
								if (StringUtil.isEmpty(paramVal)) {
									isReject = true;
									break;
								}
							}

							break;

						default:

							// Other formats fall back on the object type. An object type not
							// listed rejects, because the bare value is already known to be empty.
							switch (objectType) {
							case 3:
							case 4:
							case 11:
							case 24:

								// Multi-valued parameters fail when there is no array or when any
								// element is blank.
								paramVals = StringUtil.getStringArray(parameterMap.get(itemId));
								if (paramVals != null) {
									for (final String paramVal : paramVals) {
										if (StringUtil.isEmpty(paramVal)) {
											isReject = true;
											break;
										}
									}
								} else {
									isReject = true;
								}

								break;

							case 6:

								// With no new upload (no part, or an empty file input), a previously
								// saved file passes only if no delete indexes were sent.
								final Object file = parameterMap.get(itemId);
								if (file == null || file instanceof MultipartFile
										&& StringUtil.isEmpty(((MultipartFile) file).getOriginalFilename())) {

									final String preSavedFileValue = StringUtil
											.getString(parameterMap.get(itemId + "_saved"));
									final String deleteFileValue = StringUtil
											.getString(parameterMap.get(itemId + "_deleted_idxs"));

									if (!StringUtil.isEmpty(preSavedFileValue) && StringUtil.isEmpty(deleteFileValue)) {
										// 파일 유지
									} else {
										isReject = true;
									}
								}

								break;

							case 9:

								// Object type 9 checks the values sent under itemId + "_total"
								// instead of the bare itemId.
								paramVals = StringUtil.getStringArray(parameterMap.get(itemId + "_total"));
								if (paramVals != null) {
									for (final String paramVal : paramVals) {
										if (StringUtil.isEmpty(paramVal)) {
											isReject = true;
											break;
										}
									}
								} else {
									isReject = true;
								}

								break;

							default:
								isReject = true;
							}

						}

						// This overwrites a pre-password name set above, so an item failing both
						// checks is reported by its plain name.
						if (isReject) {
							itemName = ModuleUtil.getItemName(item);
						}
					}

				}

				if (isReject) {
					// Registers a global error whose code is itemId, with itemName as its argument
					// and the "errors.required" text as the default message. Returning here means
					// at most one error is recorded per call.
					errors.reject(itemId, new String[] { itemName }, rbsMessageSource.getMessage("errors.required"));

					return;
				}
			}
		}
	}

}
