/*
 * Holds the recipe search state (a text query, an optional calorie tag and one list per kind of
 * tag) and can be packed into an Android Parcel. createFromTag builds filters from one tag.
 * allRecipeTagFilters merges every tag into one set, which the two isOnly checks use to detect a
 * single active tag with no query. writeToParcel and createFromParcel must keep the same field
 * order: query first, then a presence flag with the kcal tag, then each list as a count followed
 * by names.
 */
package com.tortevex.fitify.data.entity.nutrition

import android.os.Parcel
import android.os.Parcelable

data class RecipeFilters(
    val query: String = "",
    val kcalRange: KcalTag? = null,
    val mealTypes: List<MealType> = listOf(),
    val ingredients: List<Ingredient> = listOf(),
    val diet: List<Diet> = listOf(),
    val mealPreparationMethod: List<MealPreparationMethod> = listOf(),
    val others: List<OtherTag> = listOf()
) : Parcelable {

    companion object {
        /**
         * Puts the tag into the one field matching its runtime type and leaves the rest at their
         * defaults, so a Diet tag yields filters whose diet list holds only that tag. A tag of
         * none of these types gives empty filters.
         */
        fun createFromTag(recipeTag: RecipeTag): RecipeFilters {
            return when (recipeTag) {
                is Diet -> RecipeFilters(diet = listOf(recipeTag))
                is Ingredient -> RecipeFilters(ingredients = listOf(recipeTag))
                is MealPreparationMethod -> RecipeFilters(mealPreparationMethod = listOf(recipeTag))
                is MealType -> RecipeFilters(mealTypes = listOf(recipeTag))
                is OtherTag -> RecipeFilters(others = listOf(recipeTag))
                is KcalTag -> RecipeFilters(kcalRange = recipeTag)
                else -> RecipeFilters()
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<RecipeFilters> =
            object : Parcelable.Creator<RecipeFilters> {
                override fun createFromParcel(`in`: Parcel): RecipeFilters {
                    // Reads fields in exactly the order writeToParcel wrote them. A leading int of
                    // 0 means no kcal tag was written; any other value means KcalTag's own creator
                    // data follows.
                    return RecipeFilters(
                        query = `in`.readString()!!,
                        kcalRange = if (`in`.readInt() == 0) null else KcalTag.CREATOR.createFromParcel(
                            `in`
                        ),
                        mealTypes = arrayListOf<MealType>().apply {
                            repeat(`in`.readInt()) {
                                // Each list is rebuilt from its count and the written names, so
                                // valueOf must find an entry with each stored name.
                                add(MealType.valueOf(`in`.readString()!!))
                            }
                        },
                        ingredients = arrayListOf<Ingredient>().apply {
                            repeat(`in`.readInt()) {
                                add(Ingredient.valueOf(`in`.readString()!!))
                            }
                        },
                        diet = arrayListOf<Diet>().apply {
                            repeat(`in`.readInt()) {
                                add(Diet.valueOf(`in`.readString()!!))
                            }
                        },
                        mealPreparationMethod = arrayListOf<MealPreparationMethod>().apply {
                            repeat(`in`.readInt()) {
                                add(MealPreparationMethod.valueOf(`in`.readString()!!))
                            }
                        },
                        others = arrayListOf<OtherTag>().apply {
                            repeat(`in`.readInt()) {
                                add(OtherTag.valueOf(`in`.readString()!!))
                            }
                        }
                    )
                }

                override fun newArray(size: Int): Array<RecipeFilters?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * Flattens every tag list plus the kcal tag, if set, into one set, so a repeated tag counts
     * once. The set is rebuilt on each access.
     */
    val allRecipeTagFilters: Set<RecipeTag>
        get() = setOf(mealTypes, ingredients, diet, mealPreparationMethod, others, listOfNotNull(kcalRange)).flatten().toSet()

    val areFiltersActive: Boolean
        get() = query.isNotEmpty() || kcalRange != null || mealTypes.isNotEmpty() ||
            ingredients.isNotEmpty() || diet.isNotEmpty() || mealPreparationMethod.isNotEmpty() || others.isNotEmpty()

    /**
     * True only when the single tag in the set is FAVORITE and the query is empty. For example,
     * others = [FAVORITE] with query "egg" gives false.
     */
    fun isOnlyFavoriteCategoryActive(): Boolean {
        return allRecipeTagFilters.size == 1 && allRecipeTagFilters.first() == OtherTag.FAVORITE && query.isEmpty()
    }

    /**
     * Works like the favorite check, but the single tag may be any member of
     * RecipeTag.topCategories.
     */
    fun isOnlyTopCategoryActive(): Boolean {
        return allRecipeTagFilters.size == 1 && RecipeTag.topCategories.contains(allRecipeTagFilters.first()) && query.isEmpty()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(query)
        // Writes 0 or 1 as a presence flag ahead of the kcal tag, and createFromParcel tests that
        // flag before reading it.
        if (kcalRange == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            kcalRange.writeToParcel(dest, flags)
        }
        // Each list is written as its size followed by each entry's name, the layout that
        // createFromParcel reads back.
        dest.writeInt(mealTypes.size)
        mealTypes.forEach {
            dest.writeString(it.name)
        }
        dest.writeInt(ingredients.size)
        ingredients.forEach {
            dest.writeString(it.name)
        }
        dest.writeInt(diet.size)
        diet.forEach {
            dest.writeString(it.name)
        }
        dest.writeInt(mealPreparationMethod.size)
        mealPreparationMethod.forEach { dest.writeString(it.name) }
        dest.writeInt(others.size)
        others.forEach {
            dest.writeString(it.name)
        }

    }
}
