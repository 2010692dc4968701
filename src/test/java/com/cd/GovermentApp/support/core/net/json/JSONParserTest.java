/*
 * Parses a JSON interview object into WenzhengTalkDomain with JSONParser.toObject and checks each
 * kind of field it fills: a plain string, a nested object, a string array as a list, a number, and
 * an array of objects as a list of domain items.
 */
package com.cd.GovermentApp.support.core.net.json;

import static org.junit.Assert.assertEquals;

import com.cd.GovermentApp.domain.ArticleDomainTalk;
import com.cd.GovermentApp.domain.WenzhengTalkDomain;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class JSONParserTest {

    @Test
    public void fillsNestedObjectsListsAndRedeclaredFields() throws Exception {
        // newest carries every nested field; the two objects in more each carry only some fields.
        String json = "{\"join_type\":\"现场\",\"newest\":{\"id\":7,\"title\":\"T\",\"titleurl\":\"u7\","
                + "\"titlepic\":\"p7.jpg\",\"bznewpic\":[\"a.jpg\",\"b.jpg\"],\"comment_number\":3},"
                + "\"more\":[{\"id\":8,\"titlepic\":\"p8.jpg\"},{\"id\":9,\"ftjb\":\"G\"}]}";

        WenzhengTalkDomain talk = JSONParser.toObject(new JSONObject(json), WenzhengTalkDomain.class);

        assertEquals("现场", talk.getJoin_type());
        ArticleDomainTalk newest = talk.getNewest();
        assertEquals(Integer.valueOf(7), newest.getId());
        // titleurl/titlepic are redeclared in ArticlesDomain1, whose getters read its own fields
        assertEquals("u7", newest.getTitleurl());
        assertEquals("p7.jpg", newest.getTitlepic());
        // The string array bznewpic becomes a list of strings in the same order.
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), newest.getBznewpic());
        assertEquals(3, newest.getComment_number());
        assertEquals(2, talk.getMore().size());
        // Each list element is parsed from its own JSON entry: p8.jpg from the first, G from the
        // second.
        assertEquals("p8.jpg", talk.getMore().get(0).getTitlepic());
        assertEquals("G", talk.getMore().get(1).getFtjb());
    }
}
