/*
 * Builds request maps for the recipe backend, posts them and turns the JSON replies into menu
 * objects. Each method puts a CMD code and ids into a HashMap. The instance methods read the
 * school id from UserInfoService.CurrentSchoolId at call time. The map is posted through
 * TransportUpdateUtils.doPost, or through Transport.doPost with the reply passed to checkValid,
 * and the reply is then parsed. The static helpers return the raw JSONObject, or null if anything
 * throws. The instance methods log failures, pass them to the inherited handleException, and
 * return false, null or placeholder data. Meal lists are padded by fillWeekList and fillList so
 * each holds at least three entries.
 */
package com.selritia.jxhd.client.yeb.service;

import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.recipes.FoodAttribute;
import com.selritia.jxhd.client.yeb.datamodel.recipes.Recipes;
import com.selritia.jxhd.client.yeb.datamodel.recipes.RecipesAdd;
import com.selritia.jxhd.client.yeb.datamodel.recipes.RecipesDate;
import com.selritia.jxhd.client.yeb.datamodel.recipes.RecipesWeek;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.transport.Transport;
import com.selritia.jxhd.client.yeb.transport.TransportHttp;
import com.selritia.jxhd.client.yeb.transport.TransportUpdateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecipesService extends BaseService {
	TransportHttp mTransport = new TransportHttp(true);

	/**
	 * Posts OrganizationId and DayOfWeek with an integer CMD and returns the reply unchanged.
	 * Every exception is swallowed without logging, so null is the only sign of failure and
	 * callers must check for it.
	 */
	public static JSONObject getJSONObjectDay(long OrganizationId, int DayOfWeek) {
		JSONObject jo = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", 50303);
			map.put("OrganizationId", OrganizationId);
			map.put("DayOfWeek", DayOfWeek);
			jo = TransportUpdateUtils.doPost(map);
		} catch (Exception ex) {
		}

		return jo;
	}

	/**
	 * Follows the same pattern as getJSONObjectDay but sends no day. It returns null on any
	 * exception.
	 */
	public static JSONObject getJSONObjectWeek(long OrganizationId) {
		JSONObject jo = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", 50304);
			map.put("OrganizationId", OrganizationId);
			jo = TransportUpdateUtils.doPost(map);
		} catch (Exception ex) {
		}

		return jo;
	}

	/**
	 * Places the three meal strings into the map unchanged, null included, together with the
	 * organization and day.
	 */
	public static JSONObject getJSONObjectUpdate(long OrganizationId,
			int DayOfWeek, String Breakfast, String Lunch, String HighTea) {
		JSONObject jo = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", 50301);
			map.put("OrganizationId", OrganizationId);
			map.put("DayOfWeek", DayOfWeek);
			map.put("Breakfast", Breakfast);
			map.put("Lunch", Lunch);
			map.put("HighTea", HighTea);
			jo = TransportUpdateUtils.doPost(map);
		} catch (Exception ex) {
		}

		return jo;
	}

	/**
	 * Returns doPost's reply, or null if it throws; the caller judges success from the reply's
	 * content.
	 */
	public static JSONObject getJSONObjectDelete(long OrganizationId,
			int DayOfWeek) {
		JSONObject jo = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", 50302);
			map.put("OrganizationId", OrganizationId);
			map.put("DayOfWeek", DayOfWeek);
			jo = TransportUpdateUtils.doPost(map);
		} catch (Exception ex) {
		}

		return jo;
	}

	/***
	 * 获取周食谱
	 */
	public List<RecipesWeek> getRecipesWeek() {
		// The result starts as five entries, one per day index 0 to 4. Days the reply does not
		// fill keep the placeholder.
		List<RecipesWeek> list = new ArrayList<RecipesWeek>();
		RecipesWeek emptyRecipesWeek = new RecipesWeek();
		// 先构造空数据，防止以下判断为空出现异常
		for (int n = 0; n < 5; n++) {
			for (int m = 0; m < 3; m++) {
				emptyRecipesWeek.getListByIndex(n).add("");
			}
		}
		for (int k = 0; k < 5; k++) {
			list.add(emptyRecipesWeek);
		}

		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "50305");
			map.put("DepartmentId", UserInfoService.CurrentSchoolId);
			map.put("IsOrganizationId", true);// organizationId

			// If the post or the List lookup throws, the outer catch logs the error and calls
			// handleException, and the placeholder list is still returned.
			JSONObject jo = TransportUpdateUtils.doPost(map, false);
			JSONArray array = jo.getJSONArray("List");

			for (int i = 0; i < array.length(); i++) {
				// 错误循环继续
				try {
					JSONObject object = array.getJSONObject(i);
					RecipesWeek recipesWeek = new RecipesWeek();

					// optInt yields 0 when DayOfWeek is absent. In that case list.set(-1, ...)
					// below throws, and the inner catch drops the day.
					int dayOfWeek = object.optInt("DayOfWeek");
					String recipeId = object.optString("RecipeId");

					List<String> breakfastList = new ArrayList<String>();
					List<String> lunchList = new ArrayList<String>();
					List<String> hightTeaList = new ArrayList<String>();
					List<String> dinnerList = new ArrayList<String>();
					List<String> supperList = new ArrayList<String>();

					// getJSONArray throws if any of the keys Breakfast, Lunch, HightTea,
					// DinnerFood or SupperFood is missing, which discards the whole day.
					JSONArray breakfast = object.getJSONArray("Breakfast");
					for (int j = 0; j < breakfast.length(); j++) {
						String name = breakfast.getJSONObject(j).optString(
								"Name");
						breakfastList.add(name);
					}
					JSONArray lunch = object.getJSONArray("Lunch");
					for (int j = 0; j < lunch.length(); j++) {
						String name = lunch.getJSONObject(j).optString("Name");
						lunchList.add(name);
					}

					JSONArray hightTea = object.getJSONArray("HightTea");
					for (int j = 0; j < hightTea.length(); j++) {
						String name = hightTea.getJSONObject(j).optString(
								"Name");
						hightTeaList.add(name);
					}
					JSONArray dinner = object.getJSONArray("DinnerFood");
					for (int j = 0; j < dinner.length(); j++) {
						String name = dinner.getJSONObject(j).optString("Name");
						dinnerList.add(name);
					}
					JSONArray supper = object.getJSONArray("SupperFood");
					for (int j = 0; j < supper.length(); j++) {
						String name = supper.getJSONObject(j).optString("Name");
						supperList.add(name);
					}
					// Pads each meal to three names using single spaces, which differ from the
					// empty strings in the placeholder.
					fillWeekList(breakfastList);
					fillWeekList(lunchList);
					fillWeekList(hightTeaList);
					fillWeekList(dinnerList);
					fillWeekList(supperList);

					recipesWeek.setDayOfWeek(dayOfWeek);
					recipesWeek.setRecipeId(recipeId);
					recipesWeek.setBreakfast(breakfastList);
					recipesWeek.setLunch(lunchList);
					recipesWeek.setHightTea(hightTeaList);
					recipesWeek.setDinner(dinnerList);
					recipesWeek.setSupper(supperList);

					// DayOfWeek is 1-based: 1 fills index 0 and 5 fills index 4. A value of 6 or
					// higher throws IndexOutOfBoundsException, which is caught below.
					list.set(dayOfWeek - 1, recipesWeek);
				} catch (Exception ex) {
					Log.e("RecipesService", ex.getMessage(), ex);
				}

			}
		} catch (Exception ex) {
			Log.e("RecipesService", ex.getMessage(), ex);
			handleException(ex);
		}
		return list;
	}

	private void fillWeekList(List<String> list) {
		// Adds single-space entries until the list has three; for example, two names give nullSize
		// 1, so one space is added. A list with three or more items gets a zero or negative count,
		// so nothing is added and nothing is removed.
		int nullSize = 3 - list.size();
		for (int i = 0; i < nullSize; i++) {
			list.add(" ");
		}
	}

	/***
	 * 获取每天的食谱
	 */
	public RecipesDate getRecipesDates(int day) {

		// Null is returned only when the request itself throws. Once a reply exists, the method
		// returns a RecipesDate even if parsing fails.
		RecipesDate recipesDate = null;
		JSONObject jo;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "50306");
			map.put("DayOfWeek", day);
			map.put("DepartmentId", UserInfoService.CurrentSchoolId);
			map.put("IsOrganizationId", true);// organizationId
			map.put("IsSearcher", true);

			jo = TransportUpdateUtils.doPost(map, false);
		} catch (Exception ex) {
			Log.e("RecipesService", ex.getMessage(), ex);
			handleException(ex);
			return recipesDate;
		}

		try {
			// Created before parsing, so a parse failure returns this object. Day, id and lists
			// are set only after all five arrays are read, so a failure in any array returns it
			// empty.
			recipesDate = new RecipesDate();

			int dayOfWeek = jo.optInt("DayOfWeek");
			String recipeId = jo.optString("RecipeId");

			List<FoodAttribute> breakfastList = new ArrayList<FoodAttribute>();
			List<FoodAttribute> lunchList = new ArrayList<FoodAttribute>();
			List<FoodAttribute> hightTeaList = new ArrayList<FoodAttribute>();
			List<FoodAttribute> dinnerList = new ArrayList<FoodAttribute>();
			List<FoodAttribute> supperList = new ArrayList<FoodAttribute>();

			JSONArray breakfast = jo.getJSONArray("Breakfast");
			for (int j = 0; j < breakfast.length(); j++) {
				JSONObject object = breakfast.getJSONObject(j);
				FoodAttribute fa = new FoodAttribute();
				// getString, unlike the optString used by the weekly parser, throws when Name,
				// PhotoId or Url is missing. That aborts the parse of every meal, not just this
				// item.
				fa.setName(object.getString("Name"));
				fa.setPhotoId(object.getString("PhotoId"));
				fa.setUrl(object.getString("Url"));
				breakfastList.add(fa);
			}
			JSONArray lunch = jo.getJSONArray("Lunch");
			for (int j = 0; j < lunch.length(); j++) {
				JSONObject object = lunch.getJSONObject(j);
				FoodAttribute foodAttributelc = new FoodAttribute();
				foodAttributelc.setName(object.getString("Name"));
				foodAttributelc.setPhotoId(object.getString("PhotoId"));
				foodAttributelc.setUrl(object.getString("Url"));
				lunchList.add(foodAttributelc);
			}

			JSONArray hightTea = jo.getJSONArray("HightTea");
			for (int j = 0; j < hightTea.length(); j++) {
				JSONObject object = hightTea.getJSONObject(j);
				FoodAttribute foodAttributeht = new FoodAttribute();
				foodAttributeht.setName(object.getString("Name"));
				foodAttributeht.setPhotoId(object.getString("PhotoId"));
				foodAttributeht.setUrl(object.getString("Url"));
				hightTeaList.add(foodAttributeht);
			}

			JSONArray dinner = jo.getJSONArray("DinnerFood");
			for (int j = 0; j < dinner.length(); j++) {
				JSONObject object = dinner.getJSONObject(j);
				FoodAttribute foodAttributeht = new FoodAttribute();
				foodAttributeht.setName(object.getString("Name"));
				foodAttributeht.setPhotoId(object.getString("PhotoId"));
				foodAttributeht.setUrl(object.getString("Url"));
				dinnerList.add(foodAttributeht);
			}

			JSONArray supper = jo.getJSONArray("SupperFood");
			for (int j = 0; j < supper.length(); j++) {
				JSONObject object = supper.getJSONObject(j);
				FoodAttribute foodAttributeht = new FoodAttribute();
				foodAttributeht.setName(object.getString("Name"));
				foodAttributeht.setPhotoId(object.getString("PhotoId"));
				foodAttributeht.setUrl(object.getString("Url"));
				supperList.add(foodAttributeht);
			}

			recipesDate.setDayOfWeek(dayOfWeek);
			recipesDate.setRecipeId(recipeId);

			// Padding happens before the lists are appended, so each meal list in the result has
			// at least three items; the extras are blank FoodAttribute objects.
			fillList(breakfastList);
			fillList(lunchList);
			fillList(hightTeaList);
			fillList(dinnerList);
			fillList(supperList);

			// Appends to the lists that RecipesDate exposes through its getters instead of
			// replacing them.
			recipesDate.getBreakfastList().addAll(breakfastList);
			recipesDate.getLunchList().addAll(lunchList);
			recipesDate.getHightTeaList().addAll(hightTeaList);
			recipesDate.getDinnerList().addAll(dinnerList);
			recipesDate.getSupperList().addAll(supperList);

		} catch (Exception ex) {
			Log.e("RecipesService", ex.getMessage(), ex);
		}
		return recipesDate;
	}

	private void fillList(List<FoodAttribute> list) {
		// Uses the same three-entry padding as fillWeekList, but with new FoodAttribute instances;
		// for example, an empty list receives three.
		int nullCount = 3 - list.size();
		for (int i = 0; i < nullCount; i++) {
			list.add(new FoodAttribute());
		}
	}

	/***
	 * 添加菜谱图片和增加菜谱,放入本地图片
	 */
	public Boolean addRecipesData1(File file, String photoId, String recipeId,
			String name, int mealType, int dayOfWeek) {

		// Stays false when the post or checkValid throws; otherwise it holds whatever isSuccess
		// reports for the reply.
		Boolean b = false;

		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "50311");
			map.put("PhotoId", photoId);
			map.put("RecipeId", recipeId);
			map.put("Name", name);
			map.put("MealType", mealType);
			map.put("DayOfWeek", dayOfWeek);
			map.put("DepartmentId", UserInfoService.CurrentSchoolId);
			map.put("IsOrganizationId", true);// organizationId

			// The file is attached under Data only when it exists as a regular file; otherwise the
			// request is sent without an image.
			if (file != null && file.isFile())
				map.put("Data", file);

			JSONObject jo = this.checkValid(Transport.doPost(map));
			b = isSuccess(jo);

		} catch (Exception ex) {
			Log.e("RecipesService", ex.getMessage(), ex);
			handleException(ex);
		}
		return b;
	}

	/***
	 * 添加菜谱图片和增加菜谱
	 * 
	 * @param file
	 * @param photoId
	 */
	public RecipesAdd addRecipesData(File file, String photoId,
			String recipeId, String name, int mealType, int dayOfWeek) {

		// Null means the request failed. A non-null result may still be incomplete, because
		// parsing errors are swallowed below.
		RecipesAdd recipesAdd = null;
		JSONObject jo = null;

		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "50311");
			map.put("PhotoId", photoId);
			map.put("RecipeId", recipeId);
			map.put("Name", name);
			map.put("MealType", mealType);
			map.put("DayOfWeek", dayOfWeek);

			map.put("DepartmentId", UserInfoService.CurrentSchoolId);
			map.put("IsOrganizationId", true);// organizationId

			if (file != null && file.isFile())
				map.put("Data", file);

			jo = this.checkValid(Transport.doPost(map));

		} catch (Exception ex) {
			Log.e("RecipesService", ex.getMessage(), ex);
			handleException(ex);
			return null;
		}
		try {
			recipesAdd = new RecipesAdd();

			// Fields are read in this order, and the first missing key stops the rest; for
			// example, a reply without PhotoId yields only ResultState.
			recipesAdd.ResultState = jo.getString("ResultState");
			recipesAdd.PhotoId = jo.getString("PhotoId");
			recipesAdd.RecipeId = jo.getString("RecipeId");
			recipesAdd.Url = jo.getString("Url");
		} catch (Exception ex) {
		}
		return recipesAdd;
	}

	/***
	 * 删除菜谱图片
	 * 
	 * @param photoId
	 */
	public Boolean delRecipesPictrue(String photoId) {
		Boolean b = false;

		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "50309");
			map.put("PhotoId", photoId);

			JSONObject jo = this.checkValid(Transport.doPost(map));
			// Success is decided by isAddSuccess, the same check used by delRecipesDate and
			// effectiveRecipesDate, whereas addRecipesData1 uses isSuccess.
			b = isAddSuccess(jo);

		} catch (Exception ex) {
			Log.e("RecipesService", ex.getMessage(), ex);
			handleException(ex);
		}
		return b;
	}

	/***
	 * 删除食谱功能
	 * 
	 * @param recipeId
	 */
	public Boolean delRecipesDate(String recipeId) {
		// Returns false on any exception. The request carries only the command and RecipeId, with
		// no department id.
		Boolean b = false;

		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "50312");
			map.put("RecipeId", recipeId);

			JSONObject jo = this.checkValid(Transport.doPost(map));
			b = isAddSuccess(jo);

		} catch (Exception ex) {
			Log.e("RecipesService", ex.getMessage(), ex);
			handleException(ex);
		}
		return b;
	}

	/***
	 * 有效化食谱方法
	 * 
	 * @param recipeId
	 */
	public Boolean effectiveRecipesDate(String recipeId) {
		// Follows the same pattern as delRecipesDate, with its own CMD: false on any exception,
		// otherwise the isAddSuccess result.
		Boolean b = false;

		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "50310");
			map.put("RecipeId", recipeId);

			JSONObject jo = this.checkValid(Transport.doPost(map));
			b = isAddSuccess(jo);

		} catch (Exception ex) {
			Log.e("RecipesService", ex.getMessage(), ex);
			handleException(ex);
		}
		return b;
	}

	public ArrayList<String> getFoodCount() {
		ArrayList<String> foodNames = new ArrayList<String>();
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "50313");
			map.put("DepartmentId", UserInfoService.CurrentSchoolId);
			map.put("IsOrganizationId", true);// organizationId
			
			// optJSONArray returns null when List is absent, so ja.length() then throws and the
			// method returns null rather than an empty list.
			JSONObject jo = checkValid(Transport.doPost(map));
			JSONArray ja = jo.optJSONArray("List");
			for (int i = 0; i < ja.length(); i++) {
				foodNames.add(ja.getJSONObject(i).optString("Name"));
			}
		} catch (Exception ex) {
			Log.e("RecipesService", ex.getMessage(), ex);
			handleException(ex);
			return null;
		}
		return foodNames;
	}

	public ArrayList<ArrayList<Recipes>> getDayFood(int DayOfWeek) {
		ArrayList<ArrayList<Recipes>> list = new ArrayList<ArrayList<Recipes>>();
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "50314");
			// Sends the school id as OrganizationId, without the DepartmentId and IsOrganizationId
			// pair used by the other instance methods.
			map.put("OrganizationId", UserInfoService.CurrentSchoolId);
			map.put("DayOfWeek", DayOfWeek);
			JSONObject jo = checkValid(Transport.doPost(map));
			JSONArray ja = jo.optJSONArray("List");
			// Each outer element becomes one inner list, in reply order. A missing inner List or
			// any missing item field throws, and the whole result is discarded as null.
			for (int i = 0; i < ja.length(); i++) {
				JSONArray arr = ja.getJSONObject(i).optJSONArray("List");
				ArrayList<Recipes> recipes = new ArrayList<Recipes>();
				for (int j = 0; j < arr.length(); j++) {
					JSONObject obj = arr.getJSONObject(j);
					Recipes rec = new Recipes();
					rec.RecipeId = obj.getLong("RecipeId");
					rec.MealType = obj.getInt("MealType");
					rec.MealName = obj.getString("MealName");
					rec.PhotoId = obj.getLong("PhotoId");
					rec.Name = obj.getString("Name");
					rec.Url = obj.getString("Url");
					recipes.add(rec);
				}
				list.add(recipes);
			}
		} catch (Exception ex) {
			Log.e("RecipesService", ex.getMessage(), ex);
			handleException(ex);
			return null;
		}
		return list;
	}

	public ArrayList<ArrayList<Recipes>> getWeekFood() {
		ArrayList<ArrayList<Recipes>> list = new ArrayList<ArrayList<Recipes>>();
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "50315");
			map.put("OrganizationId", UserInfoService.CurrentSchoolId);
			JSONObject jo = checkValid(Transport.doPost(map));
			JSONArray ja = jo.optJSONArray("List");
			for (int i = 0; i < ja.length(); i++) {
				JSONArray arr = ja.getJSONObject(i).optJSONArray("List");
				ArrayList<Recipes> recipes = new ArrayList<Recipes>();
				for (int j = 0; j < arr.length(); j++) {
					JSONObject obj = arr.getJSONObject(j);
					Recipes rec = new Recipes();
					rec.MealName = obj.getString("MealName");
					// Reads the name from the Names key here, and fills only MealName and Name;
					// the other Recipes fields keep their defaults.
					rec.Name = obj.getString("Names");
					recipes.add(rec);
				}
				list.add(recipes);
			}
		} catch (Exception ex) {
			Log.e("RecipesService", ex.getMessage(), ex);
			handleException(ex);
			return null;
		}
		return list;
	}
}
